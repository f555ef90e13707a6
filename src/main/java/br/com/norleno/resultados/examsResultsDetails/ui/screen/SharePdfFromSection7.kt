/*
 * Reads the state's current value once and, only if its success Uri is non-null, shares that PDF
 * through PdfManager; otherwise it does nothing.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.screen

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.State

import br.com.norleno.resultados.commons.helpers.PdfManager
import br.com.norleno.resultados.examsResults.ui.states.DownloadPDFState

internal fun sharePdfFromSection7(statePdf: State<DownloadPDFState>, context: Context) {
    val success: Uri? = statePdf.value.success
    if (success != null) {
        PdfManager.sharePdf(context, success)
    }
}
