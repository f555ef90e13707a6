package br.com.telvetra.resultados.domain

/** A professional who requested an item. */
data class HealthCareProfessional(
    val fullName: String = "",
    val idHealthProfessional: String? = null
)
