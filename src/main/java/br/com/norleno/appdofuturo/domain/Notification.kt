package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName

/**
 * A notification of GET /notifications.
 */
data class Notification(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("createdAt")
    val createdAt: String? = null,
    @SerializedName("read")
    val read: Boolean? = null
)
