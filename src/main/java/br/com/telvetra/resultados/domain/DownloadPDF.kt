package br.com.telvetra.resultados.domain

/** A downloaded PDF (base64) ready to show or share. */
data class DownloadPDF(
    val document: String = ""
)
