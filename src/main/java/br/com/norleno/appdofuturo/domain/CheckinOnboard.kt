package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A page of the check-in onboarding carousel, from cosmic/WE/onboardCheckin.
 */
data class CheckinOnboard(
    @SerializedName("order")
    val order: Int? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("imagePath")
    val imagePath: String = ""
) : Serializable
