package br.com.norleno.perfil.domain

/**
 * An insurance of the search list.
 */
data class HealthPlan(val name: String)
