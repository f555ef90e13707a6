/*
 * Declares the use case that returns one filtered, sorted page of a customer's medical records in
 * UI form.
 */
package br.com.norleno.resultados.resultList.domain.usecase

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.resultList.domain.models.ResultMedicalRecordUI

interface GetFilteredMedicalRecordsUseCase {
    /**
     * Operator invoke lets callers call the use case like a function; every filter defaults to
     * null.
     */
    suspend operator fun invoke(
        customerId: String,
        offset: Int,
        limit: Int,
        initDate: String? = null,
        endDate: String? = null,
        status: String? = null,
        healthProfessionalId: Int? = null,
        sort: String? = null,
    ): Result<ResultMedicalRecordUI, NetworkError>
}
