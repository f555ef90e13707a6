package br.com.telvetra.resultados.domain

/** A result PDF, base64 encoded. */
data class PDF(
    val document: String = ""
)
