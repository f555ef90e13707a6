/*
 * Pairs the JSON text value, stored as action, with its url, and can be passed as a Parcelable.
 */
package br.com.norleno.appdofuturo.domain

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class DeadSystemActions(
    @SerializedName("text")
    var action: String,
    @SerializedName("url")
    var url: String
) : Parcelable {
    /**
     * These are string constants, but action itself is an unrestricted string.
     */
    companion object {
        const val WHATSAPP = "whatsapp"
        const val SITE = "site"
    }
}
