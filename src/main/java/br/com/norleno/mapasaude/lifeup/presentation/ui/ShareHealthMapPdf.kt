/*
 * Exposes PDF sharing as a suspend function that forwards context and uri to PdfManager.sharePdf.
 */
package br.com.norleno.mapasaude.lifeup.presentation.ui

import android.content.Context
import android.net.Uri
import br.com.norleno.mapasaude.helpers.PdfManager

suspend fun shareHealthMapPdf(
    context: Context,
    uri: Uri
) {
    PdfManager.sharePdf(context, uri)
}
