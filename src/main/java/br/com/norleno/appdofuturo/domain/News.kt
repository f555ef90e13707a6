package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A news document of cosmic/WE/news.
 */
data class News(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("subtitle")
    val subtitle: String? = null,
    @SerializedName("date")
    val date: String? = null,
    @SerializedName("regional")
    val regional: String? = null,
    @SerializedName("thumbnail")
    val thumbnail: NewsImage? = null,
    @SerializedName("content")
    val content: List<NewsContent>? = null
) : Serializable
