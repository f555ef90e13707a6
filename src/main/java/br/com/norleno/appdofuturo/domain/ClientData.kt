package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName

/**
 * The customer's registration (GET /customers/{clientId}); height in metres, weight in kg, 0
 * when unknown.
 */
data class ClientData(
    @SerializedName("customerId")
    val customerId: String? = null,
    @SerializedName("fullName")
    val fullName: String? = null,
    @SerializedName("socialName")
    val socialName: String? = null,
    @SerializedName("documentName")
    val documentName: String = "",
    @SerializedName("birthDate")
    val birthDate: String? = null,
    @SerializedName("cpf")
    val cpf: String? = null,
    @SerializedName("height")
    val height: Float = 0f,
    @SerializedName("weight")
    val weight: Float = 0f,
    @SerializedName("addresses")
    val addresses: List<ClientAddress> = emptyList(),
    @SerializedName("contacts")
    val contacts: List<ClientContact> = emptyList(),
    @SerializedName("medicalCares")
    val medicalCares: List<MedicalCare>? = null
)
