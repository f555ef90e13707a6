/*
 * Forwards evolution-tab requests straight to the repository and returns its Result untouched,
 * with no mapping or validation.
 */
package br.com.norleno.resultados.examsResultsDetails.domain.usecase

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.examsResultsDetails.data.models.TabEvolutionResponse
import br.com.norleno.resultados.examsResultsDetails.domain.repository.GetTabEvolutionRepository

class GetTabEvolutionUseCaseImpl(
    private val repository: GetTabEvolutionRepository
): GetTabEvolutionUseCase {
    /**
     * An override cannot redeclare default values, so the null defaults are inherited from the
     * interface. They still apply when calling through this class's type.
     */
    override suspend fun getTabEvolution(
        medicalRecordId: String,
        itemId: Int,
        initDate: String?,
        endDate: String?,
        analyteId: Int?
    ): Result<TabEvolutionResponse,NetworkError> {
        return repository.getTabEvolution(medicalRecordId, itemId, initDate, endDate, analyteId)
    }
}
