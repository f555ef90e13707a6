package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A unit of the brand, from cosmic/WE/pointsOfCareV2.
 */
data class PointOfCare(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("featured")
    val featured: Boolean? = null,
    @SerializedName("address")
    val address: PointOfCareAddress? = null,
    @SerializedName("thumbnail")
    val thumbnail: PointOfCareThumbnail? = null,
    @SerializedName("facilities")
    val facilities: List<String>? = null,
    @SerializedName("exams")
    val exams: List<String>? = null,
    @SerializedName("schedules")
    val schedules: List<String>? = null
) : Serializable
