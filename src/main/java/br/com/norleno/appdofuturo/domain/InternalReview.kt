package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName

/**
 * Body of POST /evaluation.
 */
data class InternalReview(
    @SerializedName("customerId")
    val customerId: String?,
    @SerializedName("score")
    val score: Int?,
    @SerializedName("dislike")
    val dislike: Boolean,
    @SerializedName("feature")
    val feature: String?,
    @SerializedName("comment")
    val comment: String?,
    @SerializedName("brandInitials")
    val brandInitials: String?,
    @SerializedName("appVersion")
    val appVersion: String?,
    @SerializedName("operationSystem")
    val operationSystem: String?
)
