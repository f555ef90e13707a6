package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName

/**
 * Body of PATCH /customers/{customerId}; only the fields set are sent.
 */
data class CustomerData(
    @SerializedName("height")
    var height: Float? = null,
    @SerializedName("weight")
    var weight: Float? = null
)
