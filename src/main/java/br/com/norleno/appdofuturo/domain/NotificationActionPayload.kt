/*
 * What a notification's button does and carries: the button's name and action, plus the data that
 * action may need. That data is a result's medical record and open date, request and customer ids,
 * a screen title and message, a URL and an analytics label. Every field is nullable and defaults
 * to null.
 */
package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName

data class NotificationActionPayload(
    @SerializedName("buttonName")
    val buttonName: String? = null,
    @SerializedName("buttonAction")
    val buttonAction: String? = null,
    @SerializedName("medicalRecordId")
    val medicalRecordId: String? = null,
    @SerializedName("openDate")
    val openDate: String? = null,
    @SerializedName("requestId")
    val requestId: String? = null,
    @SerializedName("customerId")
    val customerId: String? = null,
    @SerializedName("titleScreen")
    val titleScreen: String? = null,
    @SerializedName("messageScreen")
    val messageScreen: String? = null,
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("analyticsLabel")
    val analyticsLabel: String? = null
)
