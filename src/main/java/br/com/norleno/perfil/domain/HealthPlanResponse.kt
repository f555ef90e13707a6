package br.com.norleno.perfil.domain

import java.io.Serializable

/**
 * The saved card as the files endpoint returns it.
 */
data class HealthPlanResponse(
    val id: String?,
    val healthPlanName: String?,
) : Serializable
