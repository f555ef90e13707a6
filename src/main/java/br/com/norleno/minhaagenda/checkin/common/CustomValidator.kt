/*
 * Validates birth dates, full names and e-mails for form fields, with the check chosen by the
 * ValidatorType given at construction. The String ehValido gives a final yes or no. The Editable
 * overload builds on it and, while the user is typing, also marks input as partially valid with a
 * field-specific error message. Every check rejects null or empty text.
 */
package br.com.norleno.minhaagenda.checkin.common

import android.text.Editable
import br.com.norleno.minhaagenda.core.canarinho.validador.Validador
import java.text.ParseException
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CustomValidator(val validatorType: ValidatorType) : Validador, Validator {

    override fun ehValido(valor: String?): Boolean {
        // Exhaustive over the enum, so adding a ValidatorType value will not compile until a
        // branch is added here.
        return when (validatorType) {
            ValidatorType.DATE -> isValidDate(valor)
            ValidatorType.FULL_NAME -> isValidName(valor)
            ValidatorType.EMAIL -> isValidEmail(valor)
        }
    }

    override fun isValidDate(value: String?): Boolean {
        if (!value.isNullOrEmpty()) {
            val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
            // Non-lenient parsing rejects impossible dates such as 31/02/2020 instead of rolling
            // them into March.
            sdf.isLenient = false
            try {
                val pos = ParsePosition(0)
                // The index check rejects trailing text. In "01/02/2020x" parsing stops at index
                // 10, and the length is 11.
                return sdf.parse(value, pos) != null && pos.index == value.length
            } catch (e: ParseException) {
                return false
            }
        }
        return false
    }

    override fun isValidName(value: String?): Boolean {
        if (!value.isNullOrEmpty()) {
            // Needs two or more words of letters from the listed ranges separated by single
            // whitespace. "Ana Maria" passes; "Ana", "Ana  Maria" and "Ana 2" fail.
            return value.split(" ").size > 1 && Regex("^[a-zA-Z\u00c0-\u00fa]+(\\s[a-zA-Z\u00c0-\u00fa]+)+$").matches(value)
        }
        return false
    }

    override fun isValidEmail(value: String?): Boolean {
        if (!value.isNullOrEmpty()) {
            return Regex("^\\w+([.-]\\w+)*@\\w+([.-]\\w+)*(\\.\\w{2,})+$").matches(value)
        }
        return false
    }

    /**
     * When the value is not yet fully valid, the result keeps a looser partial flag plus a
     * message. A null value or partial result throws IllegalArgumentException.
     */
    override fun ehValido(valor: Editable?, resultadoParcial: Validador.ResultadoParcial?): Validador.ResultadoParcial {
        return when {
            resultadoParcial != null && valor != null -> {
                when (validatorType) {
                    ValidatorType.DATE -> {
                        if (!ehValido(valor.toString())) {
                            return resultadoParcial.parcialmenteValido(isValidPartialDate(valor.toString()))
                                .mensagem("Data de nascimento inválida").totalmenteValido(false)
                        } else {
                            resultadoParcial.parcialmenteValido(true).totalmenteValido(true)
                        }
                    }

                    ValidatorType.FULL_NAME -> {
                        if (!ehValido(valor.toString())) {
                            // Partial validity here means longer than three characters and
                            // containing a space. For example, "Ana " (length 4) is partial but
                            // not fully valid.
                            return resultadoParcial.parcialmenteValido(valor.toString().length > 3 && valor.toString().contains(" "))
                                .mensagem("Digite nome completo").totalmenteValido(false)
                        } else {
                            resultadoParcial.parcialmenteValido(true).totalmenteValido(true)
                        }
                    }

                    ValidatorType.EMAIL -> {
                        if (!ehValido(valor.toString())) {
                            // Partial means the text has an "@" and no comma, so "joao@" is
                            // partial while "joao,@x" is not.
                            return resultadoParcial.parcialmenteValido(valor.toString().contains("@") && !valor.toString().contains(","))
                                .mensagem("E-mail inválido").totalmenteValido(false)
                        } else {
                            resultadoParcial.parcialmenteValido(true).totalmenteValido(true)
                        }
                    }
                }
            }
            else -> throw IllegalArgumentException("Valores não podem ser nulos")
        }
    }

    /**
     * Accepts day/month/year given as three integer parts that form a real calendar date. Unlike
     * isValidDate it ignores field widths, so "1/2/2020" passes.
     */
    private fun isValidPartialDate(date: String?): Boolean {
        var ehValida: Boolean
        val dataQuebrada = date?.split("/")
        // "12/05" splits into two parts and is rejected here.
        if (dataQuebrada?.size != 3) {
            ehValida = false
        } else {
            val diaStr = dataQuebrada[0]
            val mesStr = dataQuebrada[1]
            val anoStr = dataQuebrada[2]

            val dia = diaStr.toIntOrNull()
            val mes = mesStr.toIntOrNull()
            val ano = anoStr.toIntOrNull()

            return if (dia == null || mes == null || ano == null) {
                false
            } else {
                val data = Calendar.getInstance()
                data.isLenient = false
                // Calendar months are zero-based, hence mes - 1.
                data.set(ano, mes - 1, dia)
                try {
                    // With leniency off, reading the time validates the fields and throws for a
                    // date such as 31/04/2020 (April has 30 days), which yields false.
                    data.time
                    ehValida = true
                } catch (e: Exception) {
                    ehValida = false
                }
                ehValida
            }
        }

        return ehValida
    }
}
