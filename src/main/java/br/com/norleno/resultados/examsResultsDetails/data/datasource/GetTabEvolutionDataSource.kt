/*
 * Declares the contract for fetching tab evolution data for one medical record item.
 */
package br.com.norleno.resultados.examsResultsDetails.data.datasource

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.examsResultsDetails.data.models.TabEvolutionResponse

interface GetTabEvolutionDataSource {

    /**
     * Dates and analyte default to null, so callers may pass only the record and the item.
     */
    suspend fun getTabEvolution(
        medicalRecordId: String,
        itemId: Int,
        initDate: String? = null,
        endDate: String? = null,
        analyteId: Int? = null
    ): Result<TabEvolutionResponse, out NetworkError>
}
