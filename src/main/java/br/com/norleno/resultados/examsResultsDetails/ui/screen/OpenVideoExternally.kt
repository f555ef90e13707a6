/*
 * Parses the video URL into a Uri and passes it to the context's openUriExternally extension.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.screen

import android.content.Context
import android.net.Uri

import br.com.norleno.resultados.commons.extensions.openUriExternally

internal fun openVideoExternally(context: Context, videoUrl: String) {
    context.openUriExternally(Uri.parse(videoUrl))
}
