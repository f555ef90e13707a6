package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName

/**
 * A quick link of cosmic/WE/quickLinks.
 */
data class QuickLink(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("regional")
    val regional: String? = null
)
