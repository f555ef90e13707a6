package br.com.telvetra.resultados.domain

import java.io.Serializable

/** Point of care where a medical record was opened. */
data class Unidade(
    val id: Long = 0,
    val nome: String = ""
) : Serializable
