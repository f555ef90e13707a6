package br.com.norleno.perfil.data.models

/**
 * The gender list as Remote Config key "genderList" and asset genderList.json hold it.
 */
data class GenderIdentityResponse(val genders: List<String>?)
