/*
 * Declares the summary-tab use case, which returns the list of summary responses for one exam item
 * or the NetworkError that prevented loading them.
 */
package br.com.norleno.resultados.examsResultsDetails.domain.usecase

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.examsResultsDetails.data.models.TabSummaryResponse

interface GetTabSummaryUseCase {
    suspend fun getTabSummary(
        medicalRecordId: String,
        itemId: Int
    ): Result<List<TabSummaryResponse>,NetworkError>
}
