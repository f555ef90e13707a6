/*
 * Wraps the PACS image URL repository. A successful PacsImageUrl is mapped to its UI form with
 * toUI, and any NetworkError is forwarded as is.
 */
package br.com.norleno.resultados.examsResultsDetails.domain.usecase

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.examsResultsDetails.domain.repository.GetPacsImageUrlRepository
import br.com.norleno.resultados.examsResultsDetails.mappers.toUI
import br.com.norleno.resultados.examsResultsDetails.ui.models.PacsImageUrlUI

class GetPacsImageUrlUseCaseImpl(
    private val getPacsImageUrlRepository: GetPacsImageUrlRepository,
) : GetPacsImageUrlUseCase {

    override suspend operator fun invoke(
        itemId: Int,
        medicalRecordId: String,
    ): Result<PacsImageUrlUI, NetworkError> {
        // Arguments go in positionally, itemId first and then medicalRecordId, matching the
        // repository's parameter order. Swapping them would not compile because one is an Int and
        // the other a String.
        return when (
            val result =
                getPacsImageUrlRepository.getPacsImageUrlRepository(
                    itemId,
                    medicalRecordId,
                )
        ) {
            is Result.Error -> {
                Result.Error(result.error)
            }
            is Result.Success -> {
                Result.Success(result.data.toUI())
            }
        }
    }
}
