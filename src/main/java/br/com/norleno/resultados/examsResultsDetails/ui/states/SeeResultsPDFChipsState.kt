/*
 * State for choosing a language chip: options and selection start null, and the bottom sheet
 * starts hidden.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.states

import br.com.norleno.resultados.resultList.domain.models.ChipData

data class SeeResultsPDFChipsState(
    val languageOptions: List<ChipData>? = null,
    val selectedLanguageChip: ChipData? = null,
    val showLanguageBottomSheet: Boolean = false,
)
