package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName

/**
 * Who is at the totem: a customer or not, with a check-in or insurance.
 */
data class CheckInIdentificationUser(
    @SerializedName("isCustomer")
    val isCustomer: Boolean = false,
    @SerializedName("hasCheckIn")
    val hasCheckIn: Boolean = false,
    @SerializedName("hasInsurance")
    val hasInsurance: Boolean = false
)
