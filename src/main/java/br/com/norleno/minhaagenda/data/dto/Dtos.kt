package br.com.norleno.minhaagenda.data.dto

/** Whether the user stands at the unit of the schedule. */
data class LocationDto(val isAtLocation: Boolean = false)

/** A totem ticket: sent with the [deviceId], answered with the ticket [number]. */
data class TicketDto(val deviceId: String? = null, val number: Int? = null)
