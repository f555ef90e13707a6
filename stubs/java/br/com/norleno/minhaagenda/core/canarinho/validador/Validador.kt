// Stand-in for the vendored Canarinho library (br.com.concretesolutions:canarinho, not served): validators of masked fields.
package br.com.norleno.minhaagenda.core.canarinho.validador

import android.text.Editable

/** Validates a field's value, whole or while it is typed. */
interface Validador {

    fun ehValido(valor: String?): Boolean

    /** Fills [resultadoParcial] with how the value being typed stands. */
    fun ehValido(valor: Editable?, resultadoParcial: ResultadoParcial?): ResultadoParcial

    /** How a value being typed stands: still valid so far, complete and valid, and the message. */
    class ResultadoParcial {
        var isParcialmenteValido = false
            private set
        var isValido = false
            private set
        var mensagem: String? = null
            private set

        fun parcialmenteValido(valido: Boolean) = apply { isParcialmenteValido = valido }
        fun totalmenteValido(valido: Boolean) = apply { isValido = valido }
        fun mensagem(mensagem: String?) = apply { this.mensagem = mensagem }
    }

    companion object {
        /** Brazilian CPF: 11 digits with both check digits right. */
        val CPF: Validador = object : Validador {
            override fun ehValido(valor: String?): Boolean {
                val digits = valor.orEmpty().filter { it.isDigit() }.map { it - '0' }
                if (digits.size != 11 || digits.all { it == digits[0] }) return false
                fun check(count: Int): Int {
                    val sum = (0 until count).sumOf { digits[it] * (count + 1 - it) }
                    return (sum * 10 % 11).let { if (it == 10) 0 else it }
                }
                return digits[9] == check(9) && digits[10] == check(10)
            }

            override fun ehValido(valor: Editable?, resultadoParcial: ResultadoParcial?): ResultadoParcial {
                val result = resultadoParcial ?: ResultadoParcial()
                val length = valor?.count { it.isDigit() } ?: 0
                return if (length < 11) {
                    result.parcialmenteValido(true).totalmenteValido(false).mensagem(null)
                } else {
                    val valid = ehValido(valor.toString())
                    result.parcialmenteValido(valid).totalmenteValido(valid).mensagem(if (valid) null else "CPF inválido")
                }
            }
        }
    }
}
