package br.com.norleno.core.utils

object MaskUtils {
    private const val CPF_LENGTH = 11

    /**
     * Formats the 11 digits of a CPF as "123.456.789-09". Anything else is returned as given
     * (null as "").
     */
    fun cpfMask(cpf: String?): String {
        val digits = cpf.orEmpty().filter { it.isDigit() }
        if (digits.length != CPF_LENGTH) return cpf.orEmpty()
        return "${digits.substring(0, 3)}.${digits.substring(3, 6)}.${digits.substring(6, 9)}-${digits.substring(9)}"
    }
}
