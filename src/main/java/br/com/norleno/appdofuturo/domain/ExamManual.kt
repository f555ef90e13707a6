package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * An exam of the exam manual (GET /v2/products).
 */
data class ExamManual(
    @SerializedName("productId")
    val productId: Int? = null,
    @SerializedName("productName")
    val productName: String? = null,
    @SerializedName("hasHomeCare")
    val hasHomeCare: Boolean? = null,
    @SerializedName("hasScheduling")
    val hasScheduling: Boolean? = null,
    @SerializedName("synonyms")
    val synonyms: List<String>? = null
) : Serializable
