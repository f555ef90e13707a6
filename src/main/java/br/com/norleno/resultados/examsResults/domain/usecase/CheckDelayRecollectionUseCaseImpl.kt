/*
 * Each call makes one repository request. A successful result is mapped to its UI model with toUI,
 * and an error passes through unchanged.
 */
package br.com.norleno.resultados.examsResults.domain.usecase

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.examsResults.domain.models.CheckDelayRecollectionUI
import br.com.norleno.resultados.examsResults.domain.repository.CheckDelayRecollectionRepository
import br.com.norleno.resultados.examsResults.mapper.toUI

class CheckDelayRecollectionUseCaseImpl(
    private val repository: CheckDelayRecollectionRepository
) : CheckDelayRecollectionUseCase {
    override suspend operator fun invoke(medicalRecordId: String):Result<CheckDelayRecollectionUI, NetworkError> {
        // A new Result.Error is built so the same error carries the UI type parameter. The when
        // has no else branch, so it must cover every Result subtype.
        return when(val result = repository.getCheckDelayRecollection(medicalRecordId)) {
            is Result.Error -> Result.Error(result.error)
            is Result.Success -> Result.Success(result.data.toUI())
        }
    }
}
