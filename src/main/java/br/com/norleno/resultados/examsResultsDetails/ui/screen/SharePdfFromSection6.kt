/*
 * Shares the downloaded PDF through PdfManager when the current DownloadPDFState holds a success
 * Uri; when success is null, nothing happens.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.screen

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.State

import br.com.norleno.resultados.commons.helpers.PdfManager
import br.com.norleno.resultados.examsResults.ui.states.DownloadPDFState

internal fun sharePdfFromSection6(statePdf: State<DownloadPDFState>, context: Context) {
    val success: Uri? = statePdf.value.success
    if (success != null) {
        PdfManager.sharePdf(context, success)
    }
}
