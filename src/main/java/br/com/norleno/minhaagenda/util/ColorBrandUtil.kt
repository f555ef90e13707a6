package br.com.norleno.minhaagenda.util

import android.graphics.Color

/** The brands' colours, by brand initials (WE, FL, DS, AM). */
object ColorBrandUtil {
    private val primaryPure = mapOf(
        "WE" to "#00558C",
        "FL" to "#E30613",
        "DS" to "#0072BC",
        "AM" to "#6C2C91"
    )

    private fun primary(brand: String?) = primaryPure[brand] ?: primaryPure.getValue("WE")

    /** The brand's primary colour at 10% opacity (button and banner backgrounds). */
    fun getOpacity(brand: String?): Int = Color.parseColor("#1A" + primary(brand).drop(1))

    /** The brand's primary colour lightened to 90% white, opaque. */
    fun getPrimaryPureLightWithoutOpacity(brand: String?): Int {
        val color = Color.parseColor(primary(brand))
        fun light(channel: Int) = channel + (255 - channel) * 9 / 10
        return Color.rgb(light(Color.red(color)), light(Color.green(color)), light(Color.blue(color)))
    }

    /** The brand's primary colour. */
    fun getPrimaryPure(brand: String?): Int = Color.parseColor(primary(brand))
}
