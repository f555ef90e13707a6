/*
 * Serializable contact record whose JSON keys match its property names. contactId defaults to 0,
 * while the communication type, phone and email are nullable and default to null.
 */
package br.com.norleno.core.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ContactV2(
    @SerializedName("contactId")
    val contactId: Int = 0,
    @SerializedName("communicationTypeId")
    val communicationTypeId: Int? = null,
    @SerializedName("phone")
    val phone: String? = null,
    @SerializedName("email")
    val email: String? = null
) : Serializable
