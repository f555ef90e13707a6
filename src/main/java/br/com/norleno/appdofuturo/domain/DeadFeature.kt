/*
 * Wraps one optional DeadSystem read from the JSON key feature, and can be passed as a Parcelable.
 */
package br.com.norleno.appdofuturo.domain

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class DeadFeature(
    @SerializedName("feature")
    val feature: DeadSystem? = null
) : Parcelable
