package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A block of a news article, shown in [order].
 */
data class NewsContent(
    @SerializedName("order")
    val order: Int? = null,
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("image")
    val image: NewsImage? = null
) : Serializable
