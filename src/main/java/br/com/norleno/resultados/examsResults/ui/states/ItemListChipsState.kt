/*
 * Holds chip state for status, doctor and type: each has a nullable selected chip, a nullable
 * option list and a bottom-sheet flag that defaults to false.
 */
package br.com.norleno.resultados.examsResults.ui.states

import br.com.norleno.resultados.resultList.domain.models.ChipData

data class ItemListChipsState(
    val selectedStatusChip: ChipData? = null,
    val selectedDoctorChip: ChipData? = null,
    val selectedTypeChip: ChipData? = null,
    val typeOptions: List<ChipData>? = null,
    val showTypeBottomSheet: Boolean = false,
    val doctorOptions: List<ChipData>? = null,
    val showDoctorBottomSheet: Boolean = false,
    val statusOptions: List<ChipData>? = null,
    val showStatusBottomSheet: Boolean = false
)
