package br.com.telvetra.resultados.domain

/** A result PDF, base64 encoded. */
data class Base64Pdf(
    val document: String = ""
)
