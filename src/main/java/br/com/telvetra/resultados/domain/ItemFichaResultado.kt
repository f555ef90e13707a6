package br.com.telvetra.resultados.domain

/** A group of analytes of an item's structured result. */
data class ItemFichaResultado(
    val nome: String? = null,
    val analitos: List<Analito>? = null
)
