package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName

/**
 * URL of the check-in page, from configurations/WE/checkinAc.
 */
data class CheckinAc(
    @SerializedName("urlCheckinAC")
    val urlCheckinAC: String = ""
)
