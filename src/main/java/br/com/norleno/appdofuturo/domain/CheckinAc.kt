package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName

/**
 * URL of the check-in page, from configurations/WE/checkinAc.
 */
data class CheckinAc(
    @SerializedName("url")
    val url: String? = null
)
