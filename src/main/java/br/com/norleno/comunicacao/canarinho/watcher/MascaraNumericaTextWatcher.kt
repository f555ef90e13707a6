/*
 * Reformats a numeric text field on every edit: afterTextChanged strips non-digits, cuts them to
 * the mask's slot count, rebuilds the masked text and writes it back, then reports the state to
 * the callback. The editing flag guards the write-back, because replacing the Editable calls
 * afterTextChanged again.
 */
package br.com.norleno.comunicacao.canarinho.watcher

import android.text.Editable
import android.text.TextWatcher
import br.com.norleno.comunicacao.canarinho.validador.Validador
import br.com.norleno.comunicacao.canarinho.watcher.evento.EventoDeValidacao

/**
 * Keeps only digits and lays them over [mascara], where each '#' takes one digit ("##/##/####"
 * turns 01022000 into 01/02/2000). Once all the '#' are filled the value goes to [validador]
 * and the result to [callback]; before that the value is partially valid.
 */
class MascaraNumericaTextWatcher private constructor(
    private val mascara: String,
    private val callback: EventoDeValidacao?,
    private val validador: Validador?,
) : TextWatcher {

    private val maxDigits = mascara.count { it == DIGIT }
    private var editing = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (editing || s == null) return
        // Digits beyond the number of '#' slots are dropped, so extra typing has no effect.
        val digits = s.filter { it.isDigit() }.take(maxDigits).toString()
        val masked = applyMask(digits)
        // Writing only when the text differs avoids a needless replace and the re-entry it would
        // cause.
        if (masked != s.toString()) {
            editing = true
            s.replace(0, s.length, masked)
            editing = false
        }
        validate(digits.length, masked)
    }

    private fun applyMask(digits: String): String {
        val out = StringBuilder()
        var next = 0
        for (c in mascara) {
            // Stops as soon as the digits run out, so literals after the last filled slot are not
            // added: with "##/##/####", "01" gives "01" and "010" gives "01/0".
            if (next >= digits.length) break
            if (c == DIGIT) out.append(digits[next++]) else out.append(c)
        }
        return out.toString()
    }

    private fun validate(count: Int, masked: String) {
        val callback = callback ?: return
        when {
            count < maxDigits -> callback.parcialmenteValido(masked)
            // With no validator a full value counts as valid; the validator gets the masked text,
            // mask characters included.
            validador == null || validador.ehValido(masked) -> callback.totalmenteValido(masked)
            else -> callback.invalido(masked, validador.mensagem)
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

    private companion object {
        const val DIGIT = '#'
    }
}
