/*
 * Value type for one file: its ids, name, path, extension, category and an Int item number.
 */
package br.com.norleno.resultados.examsResults.domain.models

data class Attachment(
    val fileId: String,
    val applicationId: String,
    val fileName: String,
    val path: String,
    val extension: String,
    val categoryFile: String,
    val itemNumber: Int,
    val fichaId: String
)
