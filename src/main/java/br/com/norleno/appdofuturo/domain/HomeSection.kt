package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName

/**
 * A section of the home; [type] is read with SectionTypeEnum.parseFrom.
 */
data class HomeSection(
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("items")
    val items: List<HomeItem>? = null
)
