package br.com.telvetra.resultados.domain

/** A page of the items of a ficha. */
data class Item(
    val itens: List<ItemFicha>? = null
)
