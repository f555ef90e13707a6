package br.com.norleno.resultados.examsResultsDetails.data.repository

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.examsResultsDetails.data.datasource.GetPacsImageUrlDataSource
import br.com.norleno.resultados.examsResultsDetails.domain.models.PacsImageUrl
import br.com.norleno.resultados.examsResultsDetails.domain.repository.GetPacsImageUrlRepository
import br.com.norleno.resultados.examsResultsDetails.mappers.toDomain

class GetPacsImageUrlRepositoryImpl(
    private val getPacsImageUrlDataSource: GetPacsImageUrlDataSource
) : GetPacsImageUrlRepository {
    override suspend fun getPacsImageUrlRepository(
        itemId: Int,
        medicalRecordId: String
    ): Result<PacsImageUrl, NetworkError> {
        // Arguments go to the data source in the same order, itemId before medicalRecordId.
        // Swapping them would not compile because their types differ.
        return when (
            val result = getPacsImageUrlDataSource.getPacsImageUrlRepository(
                itemId,
                medicalRecordId
            )
        ) {
            is Result.Error -> Result.Error(result.error)
            is Result.Success -> Result.Success(result.data.toDomain())
        }
    }
}
