package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName

/**
 * A contact document of cosmic/WE/contacts with its phones.
 */
data class Contacts(
    @SerializedName("regional")
    val regional: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("phones")
    val phones: List<Phones> = emptyList()
)
