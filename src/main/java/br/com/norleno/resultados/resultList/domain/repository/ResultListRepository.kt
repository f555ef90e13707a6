/*
 * Declares the paged source of a customer's medical records, yielding either a record page or a
 * network error.
 */
package br.com.norleno.resultados.resultList.domain.repository

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.resultList.domain.models.ResultMedicalRecord

interface ResultListRepository {

    /**
     * Only customerId, offset and limit are required; every filter defaults to null.
     */
    suspend fun getItems(
        customerId: String,
        offset: Int,
        limit: Int,
        initDate: String? = null,
        endDate: String? = null,
        status: String? = null,
        healthProfessionalId: Int? = null,
        sort: String? = null
    ): Result<ResultMedicalRecord, NetworkError>
}
