package br.com.norleno.appdofuturo.utils

/**
 * Display formats of the customer's data.
 */
enum class Formatter {
    /** Area code and number, e.g. "11912345678" as "(11) 91234-5678". */
    PHONE {
        override fun format(value: String): String = value.formatNationalPhone()
    };

    abstract fun format(value: String): String
}
