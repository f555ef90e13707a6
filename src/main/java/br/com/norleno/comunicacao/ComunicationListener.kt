/*
 * Back-navigation callbacks for home and profile; both default to no-ops.
 */
package br.com.norleno.comunicacao

interface ComunicationListener {
    fun onBackHomeClick() {}

    fun onBackProfileClick() {}
}
