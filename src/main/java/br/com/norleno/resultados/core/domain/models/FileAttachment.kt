/*
 * Domain attachment holding a type string and its base64 content.
 */
package br.com.norleno.resultados.core.domain.models

data class FileAttachment(
    val type : String,
    val base64 : String
)
