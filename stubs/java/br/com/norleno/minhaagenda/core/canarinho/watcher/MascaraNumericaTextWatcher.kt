// Stand-in for the vendored Canarinho library (not served): a numeric mask ('#' a digit) that validates the masked value.
package br.com.norleno.minhaagenda.core.canarinho.watcher

import android.text.Editable
import android.text.TextWatcher
import br.com.norleno.minhaagenda.core.canarinho.validador.Validador
import br.com.norleno.minhaagenda.core.canarinho.watcher.evento.EventoDeValidacao

class MascaraNumericaTextWatcher private constructor(
    private val mascara: String,
    private val callback: EventoDeValidacao?,
    private val validador: Validador?
) : TextWatcher {

    private var updating = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        if (updating || s == null) return
        val masked = applyMask(s.filter { it.isDigit() }.toString())
        if (masked != s.toString()) {
            updating = true
            s.replace(0, s.length, masked)
            updating = false
        }
        validate(s)
    }

    private fun applyMask(digits: String): String {
        val out = StringBuilder()
        var i = 0
        for (c in mascara) {
            if (i >= digits.length) break
            if (c == '#') out.append(digits[i++]) else out.append(c)
        }
        return out.toString()
    }

    private fun validate(s: Editable) {
        val validator = validador ?: return
        val result = validator.ehValido(s, Validador.ResultadoParcial())
        val value = s.toString()
        when {
            result.isValido -> callback?.totalmenteValido(value)
            result.isParcialmenteValido -> callback?.parcialmenteValido(value)
            else -> callback?.invalido(value, result.mensagem.orEmpty())
        }
    }

    class Builder {
        private var mascara = ""
        private var callback: EventoDeValidacao? = null
        private var validador: Validador? = null

        fun paraMascara(mascara: String) = apply { this.mascara = mascara }
        fun comCallbackDeValidacao(callback: EventoDeValidacao) = apply { this.callback = callback }
        fun comValidador(validador: Validador) = apply { this.validador = validador }
        fun build() = MascaraNumericaTextWatcher(mascara, callback, validador)
    }
}
