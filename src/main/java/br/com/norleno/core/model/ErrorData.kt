/*
 * Serializable Gson model holding one mutable remainingAttemps count with no default.
 */
package br.com.norleno.core.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ErrorData(
    @SerializedName("remainingAttemps")
    var remainingAttemps: Int
) : Serializable
