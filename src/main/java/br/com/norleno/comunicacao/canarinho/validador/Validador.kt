package br.com.norleno.comunicacao.canarinho.validador

/**
 * Validates a masked or unmasked value. [mensagem] is the error to show when the value is invalid.
 */
interface Validador {

    val mensagem: String

    fun ehValido(valor: String): Boolean

    companion object {
        val CPF: Validador get() = ValidadorCPF.CPF
    }
}
