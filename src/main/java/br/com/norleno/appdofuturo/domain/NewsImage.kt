package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * An image of the news, by its path in Firebase Storage.
 */
data class NewsImage(
    @SerializedName("imagePath")
    val imagePath: String? = null
) : Serializable
