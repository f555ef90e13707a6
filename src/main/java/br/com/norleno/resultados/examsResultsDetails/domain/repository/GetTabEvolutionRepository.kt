/*
 * Declares the contract for loading evolution-tab data of an exam item; the date range and analyte
 * filters are nullable, so callers may leave them out.
 */
package br.com.norleno.resultados.examsResultsDetails.domain.repository

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.examsResultsDetails.data.models.TabEvolutionResponse

interface GetTabEvolutionRepository {
    suspend fun getTabEvolution(
        medicalRecordId: String,
        itemId: Int,
        initDate: String?,
        endDate: String?,
        analyteId: Int?
    ): Result<TabEvolutionResponse, NetworkError>
}
