/*
 * Reply to a sent review, holding only an optional id.
 */
package br.com.telvetra.resultados.domain

data class ReviewResponse(
    val id: String? = null
)
