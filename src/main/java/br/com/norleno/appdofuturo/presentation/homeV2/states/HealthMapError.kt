/*
 * Names three ways a health map load can fail: offline, error, or empty.
 */
package br.com.norleno.appdofuturo.presentation.homeV2.states

sealed class HealthMapError {

    object NoInternet : HealthMapError()

    object Error : HealthMapError()

    object Empty : HealthMapError()
}
