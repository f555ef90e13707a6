package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName

/**
 * A contact document of cosmic/<brand>/contacts: the phones of one regional state.
 */
data class BrandContact(
    @SerializedName("regional")
    val regional: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("phones")
    val phones: List<BrandPhones>? = null
)
