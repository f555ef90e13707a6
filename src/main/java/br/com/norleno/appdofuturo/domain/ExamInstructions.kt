package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName

/**
 * A section of an exam's instructions, with the units where it applies.
 */
data class ExamInstructions(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("instructionList")
    val instructionList: List<String>? = null,
    @SerializedName("units")
    val units: List<ExamUnit>? = null,
    var isCollapsed: Boolean = true
)
