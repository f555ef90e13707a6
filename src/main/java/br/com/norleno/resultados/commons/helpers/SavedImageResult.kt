/*
 * Image save outcome that overrides every parent field and adds a MIME type defaulting to JPEG.
 */
package br.com.norleno.resultados.commons.helpers

import android.net.Uri

class SavedImageResult(
    override val saved: Boolean = false,
    override val uri: Uri = Uri.EMPTY,
    override val fileName: String = "",
    override val displayLocation: String = "",
    val mimeType: String = "image/jpeg",
) : SavedFileResult()
