/*
 * Holds a loaded health map or an error; both default to null.
 */
package br.com.norleno.appdofuturo.presentation.homeV2.states

import br.com.norleno.core.model.HealthMap

data class HealthMapState(
    val healthMap: HealthMap? = null,
    val error: HealthMapError? = null
)
