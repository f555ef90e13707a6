package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName

/**
 * Answer of GET /utils/encrypt.
 */
data class EncryptedValue(
    @SerializedName("value")
    val value: String? = null
)
