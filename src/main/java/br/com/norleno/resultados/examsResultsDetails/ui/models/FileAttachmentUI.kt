/*
 * Holds one attached file for the UI: an optional name, a type, a Uri and a base64 string.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.models

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FileAttachmentUI(
    val attachmentName: String? = null,
    val type: String,
    val uri: Uri,
    val base64: String
) : Parcelable
