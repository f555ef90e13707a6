package br.com.norleno.comunicacao.commons

import br.com.norleno.comunicacao.canarinho.watcher.evento.EventoDeValidacao
import com.google.android.material.textfield.TextInputLayout

/**
 * Shows a masked field's validation on its [input]: the message when invalid, no error otherwise.
 */
class InputValidator(private val input: TextInputLayout) : EventoDeValidacao {

    override fun invalido(valorAtual: String, mensagem: String) {
        input.error = mensagem
    }

    override fun parcialmenteValido(valorAtual: String) {
        input.error = null
    }

    override fun totalmenteValido(valorAtual: String) {
        input.error = null
    }
}
