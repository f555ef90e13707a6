/*
 * Thumbnail of a point of care, given by its original image URL.
 */
package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PointOfCareThumbnail(
    @SerializedName("originalUrl")
    val originalUrl: String? = null
) : Serializable
