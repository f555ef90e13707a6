/*
 * Holds string identifiers, a file name, path, extension and category, plus an integer item
 * number, as a kotlinx.serialization value.
 */
package br.com.norleno.resultados.examsResults.data.models

import kotlinx.serialization.Serializable

/**
 * Each property is non-null with no default, so decoding fails on a missing or null key.
 */
@Serializable
data class AttachmentResponse(
    val fileId: String,
    val aplicationId: String,
    val fileName: String,
    val path: String,
    val extension: String,
    val categoryFile: String,
    val itemNumber: Int,
    val fichaId: String,
)
