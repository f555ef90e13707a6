/*
 * Serializable Gson model wrapping a single string under the key base64.
 */
package br.com.norleno.core.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FileResponse(
    @SerializedName("base64")
    val base64: String
) : Serializable
