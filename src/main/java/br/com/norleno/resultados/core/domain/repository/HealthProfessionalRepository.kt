/*
 * Domain contract for fetching professionals by customer id or medical record id.
 */
package br.com.norleno.resultados.core.domain.repository

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.resultList.domain.models.Professional

interface HealthProfessionalRepository {
    /**
     * Both ids default to null, so a caller can name just one argument.
     */
    suspend fun getHealthProfessionals(
        customerId: String? = null,
        medicalRecordId: String? = null
    ): Result<List<Professional>, NetworkError>
}
