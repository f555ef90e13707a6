/*
 * Declares the evolution-tab use case. All three filters default to null, so a call with only
 * medicalRecordId and itemId passes null for each filter.
 */
package br.com.norleno.resultados.examsResultsDetails.domain.usecase

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.examsResultsDetails.data.models.TabEvolutionResponse

interface GetTabEvolutionUseCase {
    suspend fun getTabEvolution(
        medicalRecordId: String,
        itemId: Int,
        initDate: String? = null,
        endDate: String? = null,
        analyteId: Int? = null
    ): Result<TabEvolutionResponse,NetworkError>
}
