package br.com.norleno.resultados.resultList.domain.models

/**
 * One option of a filter chip or bottom sheet: [parameter] is the value sent to the API
 * (a date range keeps its end in [auxParameter]).
 */
data class ChipData(
    val id: Int = 0,
    val text: String = "",
    val type: FilterType? = null,
    val selected: Boolean = false,
    val parameter: String? = null,
    val auxParameter: String? = null
)
