/*
 * Click callback for redirect buttons; its default body does nothing, so implementers override it
 * only when needed.
 */
package br.com.norleno.appdofuturo.presentation.examManual.detail

import br.com.norleno.appdofuturo.domain.RedirectComponent

interface RedirectListener {
    fun onButtonClicked(redirectComponent: RedirectComponent) { }
}
