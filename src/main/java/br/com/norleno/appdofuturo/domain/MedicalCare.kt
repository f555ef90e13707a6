package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A health plan of the customer.
 */
data class MedicalCare(
    @SerializedName("name")
    val name: String? = null
) : Serializable
