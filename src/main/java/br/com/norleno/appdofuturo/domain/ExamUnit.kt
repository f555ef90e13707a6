package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A unit that performs an exam; [distance] in km from the position sent.
 */
data class ExamUnit(
    @SerializedName("unitId")
    val unitId: Int? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("formatAddress")
    val formatAddress: String? = null,
    @SerializedName("distance")
    val distance: Double? = null,
    @SerializedName("lat")
    val lat: Double? = null,
    @SerializedName("long")
    val long: Double? = null,
    @SerializedName("addressDirection")
    val addressDirection: String? = null
) : Serializable
