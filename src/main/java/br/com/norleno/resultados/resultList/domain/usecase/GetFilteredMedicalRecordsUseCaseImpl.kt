/*
 * Fetches a filtered page of medical records from ResultListRepository and maps a success to its
 * UI model, forwarding any network error unchanged.
 */
package br.com.norleno.resultados.resultList.domain.usecase

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.resultList.domain.mappers.toUI
import br.com.norleno.resultados.resultList.domain.models.ResultMedicalRecordUI
import br.com.norleno.resultados.resultList.domain.repository.ResultListRepository

internal class GetFilteredMedicalRecordsUseCaseImpl(
    private val repository: ResultListRepository,
) : GetFilteredMedicalRecordsUseCase {

    override suspend fun invoke(
        customerId: String,
        offset: Int,
        limit: Int,
        initDate: String?,
        endDate: String?,
        status: String?,
        healthProfessionalId: Int?,
        sort: String?,
    ): Result<ResultMedicalRecordUI, NetworkError> {
        // Arguments pass through in the repository's own order, and the interface's null defaults
        // apply when callers omit filters; status also goes to toUI, so the mapping can depend on
        // the requested status.
        return when (val result = repository.getItems(customerId, offset, limit, initDate, endDate, status, healthProfessionalId, sort)) {
            is Result.Error -> Result.Error(result.error)
            is Result.Success -> Result.Success(result.data.toUI(status))
        }
    }
}
