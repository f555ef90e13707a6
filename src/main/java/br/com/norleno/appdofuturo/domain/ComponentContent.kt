package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * What a [RedirectComponent] opens: a link or a sheet with phones, WhatsApp and opening hours.
 */
data class ComponentContent(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("telephone")
    val telephone: String? = null,
    @SerializedName("whatsapp")
    val whatsapp: String? = null,
    @SerializedName("openingHours")
    val openingHours: String? = null,
    @SerializedName("icon")
    val icon: String? = null,
    @SerializedName("iconDark")
    val iconDark: String? = null,
    @SerializedName("buttonTextOpenUrl")
    val buttonTextOpenUrl: String? = null,
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("openWebView")
    val openWebView: Boolean? = null,
    @SerializedName("requestToken")
    val requestToken: Boolean? = null,
    @SerializedName("eventNamePhone")
    val eventNamePhone: String? = null,
    @SerializedName("eventNameWhatsApp")
    val eventNameWhatsApp: String? = null,
    @SerializedName("eventNameOpenUrl")
    val eventNameOpenUrl: String? = null
) : Serializable
