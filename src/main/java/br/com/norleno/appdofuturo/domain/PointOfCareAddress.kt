package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Address of a [PointOfCare]; [distance] (km) is filled in from the user's location.
 */
data class PointOfCareAddress(
    @SerializedName("street")
    val street: String? = null,
    @SerializedName("number")
    val number: String? = null,
    @SerializedName("neighborhood")
    val neighborhood: String? = null,
    @SerializedName("city")
    val city: String? = null,
    @SerializedName("state")
    val state: String? = null,
    @SerializedName("postalCode")
    val postalCode: String? = null,
    @SerializedName("lat")
    val lat: Double = 0.0,
    @SerializedName("lon")
    val lon: Double = 0.0,
    @SerializedName("addressDirection")
    val addressDirection: String? = null,
    var distance: Float? = null
) : Serializable {

    /**
     * "Street, number - neighborhood, city - state", with the postal code after it when
     * [withPostalCode]; blank parts are left out.
     */
    fun getFormatAddress(withPostalCode: Boolean = false): String {
        val streetPart = listOf(street, number).filterNot { it.isNullOrBlank() }.joinToString(", ")
        val cityPart = listOf(neighborhood, city).filterNot { it.isNullOrBlank() }.joinToString(", ")
        val parts = mutableListOf(streetPart, cityPart, state.orEmpty())
        if (withPostalCode) parts.add(postalCode.orEmpty())
        return parts.filter { it.isNotBlank() }.joinToString(" - ")
    }
}
