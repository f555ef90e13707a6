package br.com.telvetra.resultados.domain

/** Where an item's image can be seen. */
data class Imagem(
    val urlImagem: String = ""
)
