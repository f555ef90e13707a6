/*
 * Loads the health professionals for a medical record from the core HealthProfessionalRepository
 * and converts them to a list of ChipData with toProfessionalChipDataList.
 */
package br.com.norleno.resultados.examsResults.domain.usecase

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.core.domain.repository.HealthProfessionalRepository
import br.com.norleno.resultados.resultList.domain.mappers.toProfessionalChipDataList
import br.com.norleno.resultados.resultList.domain.models.ChipData

class GetItemListHealthProfessionalsUseCaseImpl(
    private val repository: HealthProfessionalRepository
) : GetItemListHealthProfessionalsUseCase {
    override suspend operator fun invoke(medicalRecordId: String): Result<List<ChipData>, NetworkError> {
        // Only a success is mapped. An error is copied into a new Result.Error so its type matches
        // the List<ChipData> return type.
        return when (val result = repository.getHealthProfessionals(medicalRecordId = medicalRecordId)) {
            is Result.Error -> Result.Error(result.error)
            is Result.Success -> Result.Success(result.data.toProfessionalChipDataList())
        }
    }
}
