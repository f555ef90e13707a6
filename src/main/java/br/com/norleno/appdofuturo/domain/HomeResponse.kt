package br.com.norleno.appdofuturo.domain

import com.google.gson.annotations.SerializedName

/**
 * The sections of the home (GET /home) or of the "more" screen (GET /home/banners).
 */
data class HomeResponse(
    @SerializedName("sections")
    val sections: List<HomeSection>? = null
)
