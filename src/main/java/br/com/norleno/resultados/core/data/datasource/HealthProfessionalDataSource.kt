package br.com.norleno.resultados.core.data.datasource

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.resultList.data.models.ProfessionalResponse

interface HealthProfessionalDataSource {
    /** The professionals of all the customer's records. */
    suspend fun getResultListProfessionals(customerId: String): Result<List<ProfessionalResponse>, NetworkError>

    /** The professionals of one record. */
    suspend fun getItemListHealthProfessionals(medicalRecordId: String): Result<List<ProfessionalResponse>, NetworkError>
}
