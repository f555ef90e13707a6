/*
 * A phone number, kept as a nullable string as received.
 */
package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName

data class Phones(
    @SerializedName("number")
    val number: String? = null
)
