/*
 * Declares paged retrieval of a customer's medical record results, returning a Result with
 * NetworkError on failure.
 */
package br.com.norleno.resultados.resultList.data.datasource

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.resultList.data.models.ResultMedicalRecordResponse

interface ResultListDataSource {
    /**
     * The optional filters default to null, so callers pass only the ones they use.
     */
    suspend fun getItems(customerId: String, offset: Int, limit: Int, initDate: String? = null, endDate: String? = null, status: String? = null, healthProfessionalId: Int? = null, sort: String? = null): Result<ResultMedicalRecordResponse, NetworkError>
}
