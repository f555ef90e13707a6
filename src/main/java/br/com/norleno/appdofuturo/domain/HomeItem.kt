package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A card or menu item of the home; [link] says where it leads (ItemLinkEnum).
 */
data class HomeItem(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("buttonText")
    val buttonText: String? = null,
    @SerializedName("image")
    val image: String? = null,
    @SerializedName("imageDark")
    val imageDark: String? = null,
    @SerializedName("localImage")
    val localImage: String? = null,
    @SerializedName("isNew")
    val isNew: Boolean? = null,
    @SerializedName("link")
    val link: HomeItemLink? = null,
    @SerializedName("metadata")
    val metadata: ItemMetadata? = null
) : Serializable
