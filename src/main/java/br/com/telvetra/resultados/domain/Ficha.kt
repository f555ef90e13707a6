package br.com.telvetra.resultados.domain

/** A medical record ("ficha") of the customer. */
data class Ficha(
    val idFicha: String = "",
    val dataAbertura: String? = null,
    val unidade: Unidade? = null
)
