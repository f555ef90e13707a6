/*
 * Forwards evolution-tab requests straight to the data source and returns its result as is. There
 * is no mapping to a domain model, so callers receive the data-layer TabEvolutionResponse.
 */
package br.com.norleno.resultados.examsResultsDetails.data.repository

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.examsResultsDetails.data.datasource.GetTabEvolutionDataSource
import br.com.norleno.resultados.examsResultsDetails.data.models.TabEvolutionResponse
import br.com.norleno.resultados.examsResultsDetails.domain.repository.GetTabEvolutionRepository

class GetTabEvolutionRepositoryImpl(
    private val remoteDataSource: GetTabEvolutionDataSource
) : GetTabEvolutionRepository {
    /**
     * The date range and analyte filter are nullable and passed through unchanged. How null is
     * handled is decided by the data source.
     */
    override suspend fun getTabEvolution(
        medicalRecordId: String,
        itemId: Int,
        initDate: String?,
        endDate: String?,
        analyteId: Int?
    ): Result<TabEvolutionResponse, NetworkError> {
        return remoteDataSource.getTabEvolution(
            medicalRecordId,
            itemId,
            initDate,
            endDate,
            analyteId
        )
    }
}
