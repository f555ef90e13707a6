package br.com.norleno.appdofuturo.presentation.totem.medicalRequest.confirmationSendImage

import br.com.norleno.appdofuturo.presentation.totem.medicalRequest.sendImage.ImageDataInfo
import com.google.gson.annotations.SerializedName

/** Body of the medical-order upload: the ticket, the service (0 convênio, 1 particular), the images. */
data class TotemRequestConfirmationBody(
    @SerializedName("orderTicket") val orderTicket: String,
    @SerializedName("medicalService") val medicalService: Int,
    @SerializedName("images") val images: List<ImageDataInfo>
)
