/*
 * Serializable address record of a customer, read by Gson under the JSON names shown; ClientData
 * holds a list of these.
 */
package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property has a default, so Kotlin gives the class a no-argument constructor. Fields
 * missing from the JSON keep their defaults: 0 for addressId and null for the rest.
 */
data class ClientAddress(
    @SerializedName("addressId")
    val addressId: Int = 0,
    @SerializedName("address")
    val address: String? = null,
    @SerializedName("addressNumber")
    val addressNumber: String? = null,
    @SerializedName("addressComplement")
    val addressComplement: String? = null,
    @SerializedName("neighborhood")
    val neighborhood: String? = null,
    @SerializedName("city")
    val city: String? = null,
    @SerializedName("state")
    val state: String? = null,
    @SerializedName("zipCode")
    val zipCode: String? = null,
    @SerializedName("country")
    val country: String? = null,
    @SerializedName("addressTypeId")
    val addressTypeId: Int? = null
) : Serializable
