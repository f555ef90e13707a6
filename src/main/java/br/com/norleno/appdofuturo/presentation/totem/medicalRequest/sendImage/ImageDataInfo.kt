package br.com.norleno.appdofuturo.presentation.totem.medicalRequest.sendImage

import com.google.gson.annotations.SerializedName

/** A picked file, Base64-encoded, with its name without extension. */
data class ImageDataInfo(
    @SerializedName("base64") val base64: String,
    @SerializedName("name") val name: String
)
