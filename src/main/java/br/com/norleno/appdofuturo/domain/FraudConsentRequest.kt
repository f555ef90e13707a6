/*
 * Request body that pairs the brand initials with a customer id, which may be null.
 */
package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName

data class FraudConsentRequest(
    @SerializedName("brandInitials")
    val brandInitials: String,
    @SerializedName("customerId")
    val customerId: String?
)
