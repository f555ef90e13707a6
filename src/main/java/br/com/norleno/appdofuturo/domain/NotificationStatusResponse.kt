package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName

/**
 * Whether the customer has unread notifications (GET /notification-status).
 */
data class NotificationStatusResponse(
    @SerializedName("hasUnread")
    val hasUnread: Boolean = false
)
