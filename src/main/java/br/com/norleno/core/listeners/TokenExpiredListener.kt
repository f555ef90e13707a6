/*
 * Single-method callback contract whose onTokenExpired takes no arguments and returns nothing.
 */
package br.com.norleno.core.listeners

interface TokenExpiredListener {
    fun onTokenExpired()
}
