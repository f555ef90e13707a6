/*
 * Forwards summary-tab requests for one item of a medical record to the data source. It returns
 * the data source's list of TabSummaryResponse, or its NetworkError, unchanged.
 */
package br.com.norleno.resultados.examsResultsDetails.data.repository

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.examsResultsDetails.data.datasource.GetTabSummaryDataSource
import br.com.norleno.resultados.examsResultsDetails.data.models.TabSummaryResponse
import br.com.norleno.resultados.examsResultsDetails.domain.repository.GetTabSummaryRepository

class GetTabSummaryRepositoryImpl(
    private val remoteDataSource: GetTabSummaryDataSource
) : GetTabSummaryRepository {
    override suspend fun getTabSummary(
        medicalRecordId: String,
        itemId: Int
    ): Result<List<TabSummaryResponse>, NetworkError> {
        // No mapping or filtering happens here, so the list keeps the data source's order.
        return remoteDataSource.getTabSummary(
            medicalRecordId,
            itemId
        )
    }
}
