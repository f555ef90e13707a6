/*
 * Serializable attachment payload: a type string and base64-encoded content under JSON keys "type"
 * and "base64".
 */
package br.com.norleno.resultados.core.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FileAttachmentResponse(
    @SerialName("type")
    val type: String,
    @SerialName("base64")
    val base64: String,
)
