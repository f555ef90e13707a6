package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName

/**
 * A button of the exam detail: [action] says what it does (RedirectActionEnum), [type] its kind
 * (RedirectTypeEnum).
 */
data class RedirectComponent(
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("action")
    val action: String? = null,
    @SerializedName("buttonText")
    val buttonText: String? = null,
    @SerializedName("eventName")
    val eventName: String? = null,
    @SerializedName("content")
    val content: ComponentContent? = null
)
