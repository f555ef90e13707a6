/*
 * Declares the contract for loading the summary-tab entries of one exam item in a medical record,
 * returned as a list or a NetworkError.
 */
package br.com.norleno.resultados.examsResultsDetails.domain.repository

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.examsResultsDetails.data.models.TabSummaryResponse

interface GetTabSummaryRepository {
    suspend fun getTabSummary(
        medicalRecordId: String,
        itemId: Int
    ): Result<List<TabSummaryResponse>, NetworkError>
}
