/*
 * Response that holds only an id, which may be null.
 */
package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName

data class ReviewResponse(
    @SerializedName("id")
    val id: String? = null
)
