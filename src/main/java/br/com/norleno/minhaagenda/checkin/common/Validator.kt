/*
 * Connects the canarinho validation classes to check-in text fields. CustomTextWatcher runs a
 * Validador after each edit and reports the result to an EventoDeValidacao. CustomEventValidation
 * is one such callback, and it writes the error onto a TextInputLayout. The watcher can only be
 * made through its Builder, where both the validator and the callback are optional.
 */
package br.com.norleno.minhaagenda.checkin.common

import android.text.Editable
import android.text.TextWatcher
import br.com.norleno.minhaagenda.core.canarinho.validador.Validador
import br.com.norleno.minhaagenda.core.canarinho.watcher.evento.EventoDeValidacao
import com.google.android.material.textfield.TextInputLayout

/** What a check-in field is checked as. */
enum class ValidatorType { DATE, FULL_NAME, EMAIL }

/** Checks of the check-in form values. */
interface Validator {
    fun isValidDate(value: String?): Boolean
    fun isValidName(value: String?): Boolean
    fun isValidEmail(value: String?): Boolean
}

/** Shows a field's validation on its [layout]: the message while invalid, none otherwise. */
class CustomEventValidation(private val layout: TextInputLayout) : EventoDeValidacao {
    override fun invalido(valorAtual: String, mensagem: String) {
        layout.error = mensagem
    }

    /**
     * Partly valid input clears the error just as fully valid input does, so a value still being
     * typed shows no message.
     */
    override fun parcialmenteValido(valorAtual: String) {
        layout.error = null
    }

    override fun totalmenteValido(valorAtual: String) {
        layout.error = null
    }
}

/** Validates a free-text field after each change and tells its callback how it stands. */
class CustomTextWatcher private constructor(
    private val callback: EventoDeValidacao?,
    private val validator: Validador?
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        // Without a validator this returns at once and no callback runs. A fresh ResultadoParcial
        // is made for every change.
        val result = validator?.ehValido(s, Validador.ResultadoParcial()) ?: return
        val value = s.toString()
        // isValido is tested before isParcialmenteValido, so a result flagged as both counts as
        // fully valid. A null message is passed on as an empty string.
        when {
            result.isValido -> callback?.totalmenteValido(value)
            result.isParcialmenteValido -> callback?.parcialmenteValido(value)
            else -> callback?.invalido(value, result.mensagem.orEmpty())
        }
    }

    class Builder {
        private var callback: EventoDeValidacao? = null
        private var validator: Validador? = null

        fun withValidatorCallback(callback: EventoDeValidacao) = apply { this.callback = callback }
        fun withValidator(validator: Validador) = apply { this.validator = validator }
        fun build() = CustomTextWatcher(callback, validator)
    }
}
