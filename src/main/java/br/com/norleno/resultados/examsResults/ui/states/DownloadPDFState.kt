/*
 * Holds PDF download state as one immutable value: the saved file, Uri and base64 results, an
 * optional error, and boolean flags that all default to false.
 */
package br.com.norleno.resultados.examsResults.ui.states

import android.net.Uri
import br.com.norleno.resultados.commons.helpers.SavedFileResult

data class DownloadPDFState(
    val savedFile: SavedFileResult = SavedFileResult(),
    val success: Uri? = null,
    val base64: String? = null,
    val error: ErrorDownloadPDFState? = null,
    val circularLoading: Boolean = false,
    val shouldShare: Boolean = false,
    val shouldShowToast: Boolean = false,
    val incorporatedResultAnotherItem: Boolean = false,
    val shouldShowResultsReview: Boolean = false
)
