package br.com.norleno.comunicacao.canarinho.validador

/**
 * CPF: 11 digits, not all equal, whose two check digits follow the modulo-11 rule. Mask
 * characters are ignored.
 */
class ValidadorCPF private constructor() : Validador {

    override val mensagem: String = "CPF inválido"

    override fun ehValido(valor: String): Boolean {
        val digits = valor.filter { it.isDigit() }.map { it - '0' }
        if (digits.size != CPF_LENGTH || digits.distinct().size == 1) return false
        return digits[9] == checkDigit(digits, 9) && digits[10] == checkDigit(digits, 10)
    }

    /**
     * Check digit over the first [count] digits, weighted count + 1 down to 2.
     */
    private fun checkDigit(digits: List<Int>, count: Int): Int {
        val sum = (0 until count).sumOf { digits[it] * (count + 1 - it) }
        val rest = sum % 11
        return if (rest < 2) 0 else 11 - rest
    }

    companion object {
        private const val CPF_LENGTH = 11

        val CPF: ValidadorCPF = ValidadorCPF()
    }
}
