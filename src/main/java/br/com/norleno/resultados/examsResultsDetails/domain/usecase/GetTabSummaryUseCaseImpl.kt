/*
 * Delegates summary-tab loading to the repository and returns its Result unchanged. The response
 * list is not mapped to UI models here.
 */
package br.com.norleno.resultados.examsResultsDetails.domain.usecase

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.examsResultsDetails.data.models.TabSummaryResponse
import br.com.norleno.resultados.examsResultsDetails.domain.repository.GetTabSummaryRepository

class GetTabSummaryUseCaseImpl(
    private val repository: GetTabSummaryRepository
): GetTabSummaryUseCase {
    override suspend fun getTabSummary(
        medicalRecordId: String,
        itemId: Int
    ): Result<List<TabSummaryResponse>,NetworkError> {
        // Named arguments keep each value bound to the right parameter even if the repository's
        // parameter order changes.
        return repository.getTabSummary(medicalRecordId = medicalRecordId, itemId = itemId)
    }
}
