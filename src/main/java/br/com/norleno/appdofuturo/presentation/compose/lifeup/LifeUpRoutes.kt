/*
 * Route name for the single destination in the life-up NavHost.
 */
package br.com.norleno.appdofuturo.presentation.compose.lifeup

const val LIFE_UP_ROUTE = "life_up"
