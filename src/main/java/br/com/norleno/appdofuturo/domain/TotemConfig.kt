package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName

/**
 * A unit where the ticket totem is on, from the Remote Config key totemUnitsEnabled.
 */
data class TotemConfig(
    @SerializedName("unitId")
    val unitId: Int? = null,
    @SerializedName("regional")
    val regional: String? = null
)
