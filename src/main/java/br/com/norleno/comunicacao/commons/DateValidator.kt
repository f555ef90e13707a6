/*
 * Accepts a dd/MM/yyyy date only if a strict parser reads it as a real day that is not after the
 * current moment.
 */
package br.com.norleno.comunicacao.commons

import br.com.norleno.comunicacao.canarinho.validador.Validador
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A birth date "dd/MM/yyyy": a real calendar day, not in the future.
 */
class DateValidator private constructor() : Validador {

    override val mensagem: String = "Data inválida"

    override fun ehValido(valor: String): Boolean {
        // SimpleDateFormat also parses one-digit days and months, so this length check is what
        // rejects forms such as "1/2/2000".
        if (valor.length != FORMAT.length) return false
        val parser = SimpleDateFormat(FORMAT, Locale.ROOT).apply { isLenient = false }
        val date = try {
            parser.parse(valor)
        } catch (e: ParseException) {
            null
        } ?: return false
        return !date.after(Date())
    }

    companion object {
        private const val FORMAT = "dd/MM/yyyy"
        private val instance = DateValidator()

        fun getInstance(): DateValidator = instance
    }
}
