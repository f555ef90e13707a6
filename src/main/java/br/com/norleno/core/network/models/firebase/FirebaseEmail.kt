/*
 * Parcelable holder for two mutable HTML strings, both empty by default.
 */
package br.com.norleno.core.network.models.firebase

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FirebaseEmail(
    var loginHtml: String = "",
    var recoverPassHtml: String = "") : Parcelable
