package br.com.norleno.minhaagenda.common

/** Told when the user asks to try a failed load again; the default does nothing. */
interface ConnectionListener {
    fun onTryAgainClicked() {}
}
