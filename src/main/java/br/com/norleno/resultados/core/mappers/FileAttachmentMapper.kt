/*
 * Maps attachment responses to domain attachments, and then to UI models with a file URI. Both UI
 * mappers pass the base64 text through `cleanBase64DataUri` before using it. The image mapper and
 * the PDF mapper differ only in how they build the URI.
 */
package br.com.norleno.resultados.core.mappers

import android.content.Context

import br.com.norleno.resultados.commons.extensions.cleanBase64DataUri
import br.com.norleno.resultados.commons.extensions.convertImageToUri
import br.com.norleno.resultados.core.data.models.FileAttachmentResponse
import br.com.norleno.resultados.core.domain.models.FileAttachment
import br.com.norleno.resultados.examsResultsDetails.ui.models.FileAttachmentUI
import br.com.norleno.core.utils.convertPdfToUri

fun FileAttachmentResponse.toDomain() = with(this) {
    FileAttachment(
        type = type,
        base64 = base64
    )
}

/**
 * Inside `with`, `this` is the cleaned string, so the attachment's own type is reached through
 * `this@toImageUI`. For example, "image/jpeg" gets ".jpeg", while any other type, such as
 * "image/png", gets ".jpg".
 */
fun FileAttachment.toImageUI(context: Context) : FileAttachmentUI =
    with(base64.cleanBase64DataUri()) {
        FileAttachmentUI(
            type = type,
            uri = convertImageToUri(
                cleanBase64String = this,
                context = context,
                extension = if (this@toImageUI.type.contains("jpeg")) ".jpeg" else ".jpg"
            ),
            base64 = this
        )
    }

/**
 * The returned `base64` field holds the cleaned string, not the original text.
 */
fun FileAttachment.toPdfUI(context: Context) : FileAttachmentUI =
    with(base64.cleanBase64DataUri()) {
        FileAttachmentUI(
            type = type,
            uri = this.convertPdfToUri(context),
            base64 = this
        )
    }
