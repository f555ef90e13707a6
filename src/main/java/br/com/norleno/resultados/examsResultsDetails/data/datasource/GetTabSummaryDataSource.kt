package br.com.norleno.resultados.examsResultsDetails.data.datasource

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.examsResultsDetails.data.models.TabSummaryResponse

/**
 * GET apps-pacientes/v2/medical-records/{medicalRecordId}/items/{itemId}/analytes: the exam's
 * analytes, grouped by type, for the "Resumo" tab.
 */
interface GetTabSummaryDataSource {
    suspend fun getTabSummary(medicalRecordId: String, itemId: Int): Result<List<TabSummaryResponse>, NetworkError>
}
