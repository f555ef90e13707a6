package br.com.telvetra.resultados.domain

/** The customer's hospital result-sharing consent. */
data class StatusTerm(
    val status: String? = null
)
