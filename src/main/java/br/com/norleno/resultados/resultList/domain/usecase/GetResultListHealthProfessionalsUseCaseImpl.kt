/*
 * Loads a customer's health professionals and turns a successful answer into a ChipData list,
 * passing a network error through as is.
 */
package br.com.norleno.resultados.resultList.domain.usecase

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.core.domain.repository.HealthProfessionalRepository
import br.com.norleno.resultados.resultList.domain.mappers.toProfessionalChipDataList
import br.com.norleno.resultados.resultList.domain.models.ChipData

internal class GetResultListHealthProfessionalsUseCaseImpl(
    private val repository: HealthProfessionalRepository
) : GetResultListHealthProfessionalsUseCase {

    override suspend operator fun invoke(customerId: String): Result<List<ChipData>, NetworkError> = when (val result = repository.getHealthProfessionals(customerId)) {
        is Result.Error -> Result.Error(result.error)
        is Result.Success -> {
            // Conversion runs only on success; the error branch rewraps the same error so the
            // result carries the chip list type.
            Result.Success(result.data.toProfessionalChipDataList())
        }
    }
}
