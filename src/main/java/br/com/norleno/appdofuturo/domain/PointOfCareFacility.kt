package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A facility a unit can offer, from cosmic/WE/facilities; [isSelected] marks it in the filter.
 */
data class PointOfCareFacility(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("state")
    val state: String? = null,
    var isSelected: Boolean? = false
) : Serializable
