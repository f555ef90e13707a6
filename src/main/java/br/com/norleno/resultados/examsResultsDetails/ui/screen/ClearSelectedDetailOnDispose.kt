/*
 * Clears the view model's selected medical record detail when the owning Compose disposable effect
 * is disposed, through dispose().
 */
package br.com.norleno.resultados.examsResultsDetails.ui.screen

import androidx.compose.runtime.DisposableEffectResult

import br.com.norleno.resultados.examsResultsDetails.ui.viewmodel.ExamsResultsDetailsViewModel

class ClearSelectedDetailOnDispose(
    private val viewModel: ExamsResultsDetailsViewModel
) : DisposableEffectResult {
    override fun dispose() {
        viewModel.clearSelectedMedicalRecordDetail()
    }
}
