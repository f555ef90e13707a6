package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName

/**
 * A unit where the customer can be attended; [distance] is already formatted.
 */
data class UnitsAvailableResponse(
    @SerializedName("pointOfCareId")
    val pointOfCareId: Int? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("address")
    val address: String? = null,
    @SerializedName("distance")
    val distance: String? = null,
    @SerializedName("selected")
    val selected: Boolean = false
)
