package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A phone (ddd + phone) or an e-mail of the customer; [communicationTypeId] tells which.
 */
data class ClientContact(
    @SerializedName("contactId")
    val contactId: Int = 0,
    @SerializedName("communicationTypeId")
    val communicationTypeId: Int? = null,
    @SerializedName("ddd")
    val ddd: Int? = null,
    @SerializedName("phone")
    val phone: Int? = null,
    @SerializedName("email")
    val email: String? = null
) : Serializable
