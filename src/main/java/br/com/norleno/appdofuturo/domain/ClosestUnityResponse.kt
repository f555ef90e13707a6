package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName

/**
 * The unit nearest to the position sent.
 */
data class ClosestUnityResponse(
    @SerializedName("pointOfCareId")
    val pointOfCareId: Int? = null,
    @SerializedName("name")
    val name: String? = null
)
