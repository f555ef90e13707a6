package br.com.norleno.resultados.examsResults.ui.states.delegation

import br.com.norleno.resultados.examsResults.domain.models.MedicalRecordDetail

import kotlinx.coroutines.flow.StateFlow

/**
 * Delegate de estado de UI para guardar o [MedicalRecordDetail] selecionado.
 */
interface SelectedMedicalRecordDetailDelegate {
    /**
     * Holds null until select is called, and again after clear.
     */
    val selectedMedicalRecordDetail: StateFlow<MedicalRecordDetail?>

    /**
     * Replaces any earlier selection.
     */
    fun select(item: MedicalRecordDetail)

    fun clear()
}
