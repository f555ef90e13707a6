package br.com.telvetra.resultados.domain

/** One point of an analyte's history. */
data class EvolutiveGraph(
    val data: String? = null,
    val valor: String? = null
)
