/*
 * Builds the evolution request for one exam item of a record and runs it inside safeCall, which
 * gives back a Result holding either the decoded TabEvolutionResponse or a NetworkError. The
 * optional filters only shape the query string.
 */
package br.com.norleno.resultados.examsResultsDetails.data.datasource

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.data.EndpointsConstants
import br.com.norleno.resultados.core.data.networking.constructUrl
import br.com.norleno.resultados.core.data.networking.safeCall
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.examsResultsDetails.data.models.TabEvolutionResponse
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.parameter

/**
 * GET apps-pacientes/v2/medical-records/{medicalRecordId}/items/{itemId}/evolutional: the
 * analytes' past results in the period (all of them without dates).
 */
class GetTabEvolutionDataSourceImpl(
    private val httpClient: HttpClient
) : GetTabEvolutionDataSource {
    override suspend fun getTabEvolution(
        medicalRecordId: String,
        itemId: Int,
        initDate: String?,
        endDate: String?,
        analyteId: Int?
    ): Result<TabEvolutionResponse, NetworkError> = safeCall<TabEvolutionResponse> {
        // The relative path is joined from the record id, the items constant, the item id and the
        // evolutional constant, then handed to constructUrl.
        httpClient.get(
            constructUrl("${EndpointsConstants.MEDICAL_RECORDS_PATH_V2}/$medicalRecordId/${EndpointsConstants.ITEMS}/$itemId/${EndpointsConstants.EVOLUTIONAL}")
        ) {
            // Each filter is added only when non-null. For example, with only analyteId = 7 the
            // query carries analyteId alone and no dates.
            initDate?.let { parameter("initDate", it) }
            endDate?.let { parameter("endDate", it) }
            analyteId?.let { parameter("analyteId", it) }
        }
    }
}
