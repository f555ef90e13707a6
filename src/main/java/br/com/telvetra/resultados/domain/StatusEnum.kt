/*
 * Consent choice; parseToString maps a checkbox state to its name.
 */
package br.com.telvetra.resultados.domain

enum class StatusEnum {
    AGREE, DISAGREE;

    companion object {
        fun parseToString(isChecked: Boolean): String = if (isChecked) AGREE.name else DISAGREE.name
    }
}
