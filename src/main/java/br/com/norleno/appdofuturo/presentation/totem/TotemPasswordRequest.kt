package br.com.norleno.appdofuturo.presentation.totem

import br.com.norleno.appdofuturo.presentation.totem.commons.TotemPasswordState
import br.com.norleno.appdofuturo.presentation.totem.useCases.GenerateTotemPasswordUseCaseInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Asks the unit for a ticket and hands each state to [states] (no replay, so a screen that comes
 * back does not navigate again with an old ticket).
 */
internal fun CoroutineScope.requestTicket(
    useCase: GenerateTotemPasswordUseCaseInterface,
    states: MutableSharedFlow<TotemPasswordState>,
    unitId: Int,
    queueId: Int,
    brand: String,
    deviceId: String,
    regional: String?
) {
    launch {
        useCase(unitId, queueId, brand, deviceId, regional.orEmpty()).collect { states.emit(it) }
    }
}

internal fun passwordStates() = MutableSharedFlow<TotemPasswordState>(extraBufferCapacity = 4)
