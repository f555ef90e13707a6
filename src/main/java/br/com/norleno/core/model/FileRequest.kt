/*
 * Serializable Gson payload pairing a file category and extension with file content as a base64
 * string, with no defaults.
 */
package br.com.norleno.core.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FileRequest(
    @SerializedName("fileCategory")
    val fileCategory: String,
    @SerializedName("fileExtension")
    val fileExtension: String,
    @SerializedName("base64")
    val base64: String
) : Serializable
