package br.com.norleno.minhaagenda.util

import androidx.annotation.ColorRes
import br.com.norleno.minhaagenda.R

/** The brands' colours as colour resources, by brand initials (WE, FL, DS, AM; WE otherwise). */
object ColorBrandUtil {

    /** The brand's primary colour at 10% opacity (button backgrounds). */
    @ColorRes
    fun getOpacity(brand: String?): Int = when (brand) {
        "FL" -> R.color.fl_primary_opacity
        "DS" -> R.color.ds_primary_opacity
        "AM" -> R.color.am_primary_opacity
        else -> R.color.we_primary_opacity
    }

    /** The brand's light primary colour, opaque (banner backgrounds). */
    @ColorRes
    fun getPrimaryPureLightWithoutOpacity(brand: String?): Int = when (brand) {
        "FL" -> R.color.fl_primary_light
        "DS" -> R.color.ds_primary_light
        "AM" -> R.color.am_primary_light
        else -> R.color.we_primary_light
    }

    /** The brand's primary colour. */
    @ColorRes
    fun getPrimaryPure(brand: String?): Int = when (brand) {
        "FL" -> R.color.fl_primary
        "DS" -> R.color.ds_primary
        "AM" -> R.color.am_primary
        else -> R.color.we_primary
    }
}
