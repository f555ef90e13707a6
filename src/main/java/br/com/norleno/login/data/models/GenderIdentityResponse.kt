package br.com.norleno.login.data.models

/**
 * The gender-identity options as Remote Config ("genderList") and the asset give them.
 */
data class GenderIdentityResponse(
    val genders: List<String>? = null
)
