/*
 * Serializable contact entry mapped by Gson from Portuguese JSON keys. Every property has a
 * default, and the ddd and phone number are kept as separate ints.
 */
package br.com.norleno.core.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Contact(
    @SerializedName("idMeioComunicacao")
    val typeId: Int = 0,
    @SerializedName("ativo")
    val active: String = "",
    @SerializedName("email")
    val email: String = "",
    @SerializedName("ddd")
    val ddd: Int = 0,
    @SerializedName("numero")
    val phone: Int = 0
) : Serializable
