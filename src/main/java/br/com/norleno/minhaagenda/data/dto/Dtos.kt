package br.com.norleno.minhaagenda.data.dto

/** Whether the user stands at the unit of the schedule. */
data class LocationDto(val isAtLocation: Boolean = false)

/** A totem ticket: asked for with the [deviceId] and the schedule end, answered with its [number]. */
data class TicketDto(
    val deviceId: String? = null,
    val scheduleEndDate: String? = null,
    val number: Int? = null
)
