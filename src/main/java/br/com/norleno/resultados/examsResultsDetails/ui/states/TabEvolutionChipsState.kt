/*
 * Tracks the chosen date and exam item chips, and whether each one's bottom sheet is open.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.states

import br.com.norleno.resultados.resultList.domain.models.ChipData

/**
 * The exam item fields are var, so they can change in place without copy().
 */
data class TabEvolutionChipsState(
    val showDateBottomSheet: Boolean = false,
    val showExamItemBottomSheet: Boolean = false,
    val dateOptions: List<ChipData> = emptyList(),
    var examItemOptions: List<ChipData> = emptyList(),
    val selectedDateChip: ChipData? = null,
    var selectedExamItemChip: ChipData? = null
)
