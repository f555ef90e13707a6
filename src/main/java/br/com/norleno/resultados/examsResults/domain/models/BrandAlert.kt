/*
 * Ties one AlertInfo to a brand id, a brand name and a regional.
 */
package br.com.norleno.resultados.examsResults.domain.models

data class BrandAlert(
    val brandId: Int,
    val brand: String,
    val regional: String,
    val alert: AlertInfo
)
