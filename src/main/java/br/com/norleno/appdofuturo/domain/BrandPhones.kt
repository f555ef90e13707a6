package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName

/**
 * A phone of a [BrandContact]; [description] holds its opening hours.
 */
data class BrandPhones(
    @SerializedName("number")
    val number: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("hasSupportWhatsapp")
    val hasSupportWhatsapp: Boolean = false,
    @SerializedName("hasScheduleWhatsApp")
    val hasScheduleWhatsApp: Boolean = false
)
