package br.com.telvetra.resultados.utils

import br.com.norleno.core.model.RegionalBrands
import br.com.telvetra.resultados.R

/**
 * Brand lookups by brand initials ("WE", "AM", ...).
 */
object BrandUtils {

    /** Ids of every regional brand with these initials, as the records API filters them. */
    fun getArrayId(initials: String): IntArray? =
        RegionalBrands.values().filter { it.initials == initials }.map { it.id }
            .takeIf { it.isNotEmpty() }?.toIntArray()

    /** Colour resource of the brand's light primary tone, without opacity. */
    @Suppress("UNUSED_PARAMETER")
    fun getPrimaryPureLightWithoutOpacity(initials: String): Int = R.color.tr_primaryLight
}
