/*
 * Fetches the analytes of one exam item of a record inside safeCall. The result is a Result
 * carrying either the decoded list of TabSummaryResponse or a NetworkError.
 */
package br.com.norleno.resultados.examsResultsDetails.data.datasource

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.data.EndpointsConstants
import br.com.norleno.resultados.core.data.networking.constructUrl
import br.com.norleno.resultados.core.data.networking.safeCall
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.examsResultsDetails.data.models.TabSummaryResponse
import io.ktor.client.HttpClient
import io.ktor.client.request.get

class GetTabSummaryDataSourceImpl(
    private val httpClient: HttpClient
) : GetTabSummaryDataSource {
    override suspend fun getTabSummary(
        medicalRecordId: String,
        itemId: Int
    ): Result<List<TabSummaryResponse>, NetworkError> = safeCall<List<TabSummaryResponse>> {
        // The path ends in the local ANALYTES segment instead of an EndpointsConstants entry, and
        // no query parameters are sent.
        httpClient.get(
            constructUrl("${EndpointsConstants.MEDICAL_RECORDS_PATH_V2}/$medicalRecordId/${EndpointsConstants.ITEMS}/$itemId/$ANALYTES")
        )
    }

    private companion object {
        const val ANALYTES = "analytes"
    }
}
