/*
 * Describes the outcome of saving a file; the defaults describe an unsaved result with an empty
 * Uri.
 */
package br.com.norleno.resultados.commons.helpers

import android.net.Uri

open class SavedFileResult(
    open val saved: Boolean = false,
    open val uri: Uri = Uri.EMPTY,
    open val fileName: String = "",
    open val displayLocation: String = "",
)
