/*
 * Describes one exam of a ficha as the API returns it, with defaults so missing fields still give
 * a pending item.
 */
package br.com.telvetra.resultados.domain

/** One exam of a ficha. */
data class ItemFicha(
    val idItem: Int = 0,
    val idProduto: Int = 0,
    val produto: String = "",
    val imagem: Boolean = false,
    val video: Boolean = false,
    val urlVideo: String? = null,
    val statusResultado: StatusResultado = StatusResultado.Pendente,
    val dataResultado: String? = null,
    val additionalInformation: AdditionalInformation? = null
)

/**
 * Optional flags about an item's result, each left null when the API omits it.
 */
data class AdditionalInformation(
    val possuiResultadoEstruturado: Boolean? = null,
    val indResultadoIncorporadoOutroItem: Boolean? = null,
    val indResultadoIngles: Boolean? = null,
    val isBlocked: Boolean? = null
)
