package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName

/**
 * Details of an exam (GET /v2/products/{productId}/details).
 */
data class ExamDetail(
    @SerializedName("synonymies")
    val synonymies: List<String>? = null,
    @SerializedName("instructions")
    val instructions: List<ExamInstructions>? = null,
    @SerializedName("components")
    val components: List<RedirectComponent>? = null
)
