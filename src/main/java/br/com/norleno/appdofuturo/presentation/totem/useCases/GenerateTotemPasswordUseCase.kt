/*
 * Turns the repository's ticket results into TotemPasswordState values. It emits a loading state
 * first, then one state per result. If the repository flow completes without any result, it emits
 * an error state.
 */
package br.com.norleno.appdofuturo.presentation.totem.useCases

import br.com.norleno.appdofuturo.data.IRetrofitRepository
import br.com.norleno.appdofuturo.presentation.totem.commons.TotemPasswordState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** Asks a unit for a ticket of a queue, as states: loading, then the password or the error. */
interface GenerateTotemPasswordUseCaseInterface {
    suspend operator fun invoke(
        unitId: Int,
        queueId: Int,
        brandInitials: String,
        deviceId: String,
        regional: String
    ): Flow<TotemPasswordState>
}

class GenerateTotemPasswordUseCase(
    private val retrofitRepository: IRetrofitRepository
) : GenerateTotemPasswordUseCaseInterface {

    override suspend fun invoke(
        unitId: Int,
        queueId: Int,
        brandInitials: String,
        deviceId: String,
        regional: String
    ): Flow<TotemPasswordState> = flow {
        emit(TotemPasswordState(isLoading = true))
        // Set on the first result. It stays false only when the repository flow completes empty.
        var answered = false
        retrofitRepository.generatePasswordTotem(unitId, queueId, brandInitials, deviceId, regional)
            .collect { result ->
                answered = true
                // Each result triggers exactly one of these two emits. A successful null response
                // becomes an empty password.
                result.onSuccess { emit(TotemPasswordState(password = it?.password.orEmpty())) }
                result.onFailure { emit(TotemPasswordState(errorTotemPasswordState = it)) }
            }
        if (!answered) emit(TotemPasswordState(errorTotemPasswordState = IllegalStateException("no ticket")))
    }
}
