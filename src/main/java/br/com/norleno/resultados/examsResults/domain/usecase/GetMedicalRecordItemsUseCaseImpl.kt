/*
 * Paging and filter arguments go to the items repository unchanged. A successful
 * MedicalRecordItems is then mapped to MedicalRecordItemsUI with toUI, and an error is passed on
 * as a new Result.Error.
 */
package br.com.norleno.resultados.examsResults.domain.usecase

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.examsResults.domain.models.MedicalRecordItemsUI
import br.com.norleno.resultados.examsResults.domain.repository.GetMedicalRecordItemsRepository
import br.com.norleno.resultados.examsResults.mapper.toUI

class GetMedicalRecordItemsUseCaseImpl(
    private val repository: GetMedicalRecordItemsRepository
): GetMedicalRecordItemsUseCase {
    override suspend operator fun invoke(
        medicalRecordId: String,
        offset: Int,
        limit: Int,
        healthProfessionalId: Int?,
        status: String,
        type: String,
        product: String
    ): Result<MedicalRecordItemsUI, NetworkError> {
        // Arguments are passed by position, so they must stay in the repository's parameter order.
        // offset and limit share the Int type, and status, type and product share String, so a
        // swap among them would still compile.
        return when(val items = repository.getItems(medicalRecordId, offset, limit, healthProfessionalId, status, type, product)) {
            is Result.Error -> Result.Error(items.error)
            is Result.Success -> Result.Success(items.data.toUI())
        }
    }
}
