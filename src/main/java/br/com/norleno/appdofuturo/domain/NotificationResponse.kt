package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName

/**
 * A notification of the customer (GET /notification); [actionPayload] holds what its button
 * opens.
 */
data class NotificationResponse(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("tag")
    val tag: String? = null,
    @SerializedName("action")
    val action: String? = null,
    @SerializedName("createdAt")
    val createdAt: String? = null,
    @SerializedName("read")
    val read: Boolean? = null,
    @SerializedName("actionPayload")
    val actionPayload: NotificationActionPayload? = null
)
