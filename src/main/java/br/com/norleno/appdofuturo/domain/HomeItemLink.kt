/*
 * Where a home item leads: a feature name, a URL, and an HTML page's title and content, each
 * optional. It is Serializable so it can travel inside a HomeItem.
 */
package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class HomeItemLink(
    @SerializedName("feature")
    val feature: String? = null,
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("htmlPageTitle")
    val htmlPageTitle: String? = null,
    @SerializedName("htmlPageContent")
    val htmlPageContent: String? = null
) : Serializable
