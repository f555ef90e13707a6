package br.com.telvetra.resultados.domain

import java.io.Serializable

/** One analyte of a structured result. */
data class Analito(
    val nome: String = "",
    val resultado: String? = null,
    val unidade: String? = null,
    val valorReferencia: String? = null
) : Serializable
