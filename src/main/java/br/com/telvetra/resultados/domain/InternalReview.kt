package br.com.telvetra.resultados.domain

/** The user's review of a feature. */
data class InternalReview(
    val userId: String?,
    val brand: String?,
    val feature: String,
    val comment: String,
    val score: Int
)
