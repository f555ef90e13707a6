/*
 * Maps a numeric brand id to the drawable of that brand's logo. Only the ids listed in the when
 * have a logo, and any other id gives null, so callers must handle a card without an icon.
 */
package br.com.norleno.resultados.commons.appstyle

import androidx.annotation.DrawableRes
import br.com.norleno.resultados.R

/**
 * The logo of a laboratory brand on a record card, by the brand id of the API.
 */
object BrandIcon {
    @DrawableRes
    fun getIcon(brandId: Int): Int? = when (brandId) {
        1 -> R.drawable.ic_results_brand_1
        3 -> R.drawable.ic_results_brand_3
        5 -> R.drawable.ic_results_brand_5
        9 -> R.drawable.ic_results_brand_9
        13 -> R.drawable.ic_results_brand_13
        15 -> R.drawable.ic_results_brand_15
        17 -> R.drawable.ic_results_brand_17
        20 -> R.drawable.ic_results_brand_20
        22 -> R.drawable.ic_results_brand_22
        25 -> R.drawable.ic_results_brand_25
        26 -> R.drawable.ic_results_brand_26
        28 -> R.drawable.ic_results_brand_28
        30 -> R.drawable.ic_results_brand_30
        31 -> R.drawable.ic_results_brand_31
        34 -> R.drawable.ic_results_brand_34
        38 -> R.drawable.ic_results_brand_38
        39 -> R.drawable.ic_results_brand_39
        41 -> R.drawable.ic_results_brand_41
        42 -> R.drawable.ic_results_brand_42
        else -> null
    }
}
