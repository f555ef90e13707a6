package br.com.norleno.comunicacao.commons

/**
 * Formats of the form's values.
 */
enum class Formatter {
    /**
     * A phone with DDD: 11 digits give "(11) 98765-4321", 10 digits "(11) 3456-7890". Any other
     * count of digits throws [IllegalArgumentException].
     */
    PHONE {
        override fun format(value: String): String {
            val digits = value.filter { it.isDigit() }
            require(digits.length == 10 || digits.length == 11) { "not a phone with DDD: $value" }
            val split = digits.length - 4
            return "(${digits.take(2)}) ${digits.substring(2, split)}-${digits.substring(split)}"
        }
    };

    abstract fun format(value: String): String
}
