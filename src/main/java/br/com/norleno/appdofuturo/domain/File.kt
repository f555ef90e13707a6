/*
 * Describes one document by its public URL, document type and medical care id and name, with all
 * fields required and read from matching JSON keys. The class name matches java.io.File, so code
 * using both must qualify one.
 */
package br.com.norleno.appdofuturo.domain

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class File(
    @SerializedName("publicUrl")
    val publicUrl: String,
    @SerializedName("documentType")
    val documentType: String,
    @SerializedName("medicalCareId")
    val medicalCareId: String,
    @SerializedName("medicalCareName")
    val medicalCareName: String,
    @SerializedName("sideLabel")
    val sideLabel: String
) : Parcelable
