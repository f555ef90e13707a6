package br.com.norleno.appdofuturo.domain

import java.io.Serializable

/**
 * A downloaded image URL, matched to its item by [id] or [title].
 */
data class DownloadingThumbnail(
    val id: Int? = null,
    val title: String? = null,
    private val uri: String? = null
) : Serializable {
    val thumbnail: String?
        get() = uri
}
