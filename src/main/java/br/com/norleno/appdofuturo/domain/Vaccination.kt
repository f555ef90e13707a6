package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName

/**
 * A vaccine of the customer's vaccination card.
 */
data class Vaccination(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("dose")
    val dose: String? = null,
    @SerializedName("date")
    val date: String? = null
)
