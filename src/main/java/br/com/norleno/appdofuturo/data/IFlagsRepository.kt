package br.com.norleno.appdofuturo.data

import br.com.norleno.appdofuturo.domain.TotemConfig

/**
 * Feature flags read from Remote Config.
 */
interface IFlagsRepository {
    /** The units where the ticket totem is on; empty when none or on failure. */
    suspend fun isTotemUnitsEnabled(): List<TotemConfig>
}
