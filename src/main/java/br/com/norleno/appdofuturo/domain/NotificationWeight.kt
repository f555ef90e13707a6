package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName

/**
 * A notice of cosmic/WE/noticeWeight.
 */
data class NotificationWeight(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("description")
    val description: String? = null
)
