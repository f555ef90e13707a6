package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Extra data of a home item or push: the news to open, whether a schedule token is needed, or the
 * result (medical record and date) to open.
 */
data class ItemMetadata(
    @SerializedName("newsId")
    val newsId: String? = null,
    @SerializedName("token")
    val token: Boolean? = null,
    @SerializedName("medicalRecordId")
    val medicalRecordId: String? = null,
    @SerializedName("openDate")
    val openDate: String? = null
) : Serializable
