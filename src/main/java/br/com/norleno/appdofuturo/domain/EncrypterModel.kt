/*
 * Wraps one nullable string that Gson reads and writes under the JSON key text.
 */
package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName

data class EncrypterModel(
    @SerializedName("text")
    val text: String? = null
)
