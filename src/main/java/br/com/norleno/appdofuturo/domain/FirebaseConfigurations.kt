package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName

/**
 * A document of the Firestore collection configurations: its brand and most accessed exams.
 */
data class FirebaseConfigurations(
    @SerializedName("brand")
    val brand: Brand? = null,
    @SerializedName("mostAccessedTestIds")
    val mostAccessedTestIds: List<Long>? = null
) {
    data class Brand(
        @SerializedName("initials")
        val initials: String? = null
    )
}
