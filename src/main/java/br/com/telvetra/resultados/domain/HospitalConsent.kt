package br.com.telvetra.resultados.domain

/** Body of the hospital result-sharing consent update. */
data class HospitalConsent(
    val status: String
)
