package br.com.norleno.appdofuturo.presentation.commons.actionCall

/** A tap on a phone of the call-centre list. */
interface ActionCallFragmentListener {
    fun selectPhone(phone: String)
}
