/*
 * Keeps the selected medical record detail in one StateFlow, which is null until select is called
 * and again after clear.
 */
package br.com.norleno.resultados.examsResults.ui.states.delegation

import br.com.norleno.resultados.examsResults.domain.models.MedicalRecordDetail

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class SelectedMedicalRecordDetailDelegateImpl :
    SelectedMedicalRecordDetailDelegate {
    private val _selected = MutableStateFlow<MedicalRecordDetail?>(null)

    /**
     * Read-only view of the same flow, so only select and clear can change the value.
     */
    override val selectedMedicalRecordDetail: StateFlow<MedicalRecordDetail?> = _selected

    override fun select(item: MedicalRecordDetail) {
        _selected.value = item
    }

    override fun clear() {
        _selected.value = null
    }
}
