/*
 * Loads health professionals from the remote data source and converts them into domain
 * `Professional` objects. Which remote call runs depends on which id is non-null, and `customerId`
 * is checked first. When both ids are null, it returns `PARAMETER_URL` at once and makes no remote
 * call.
 */
package br.com.norleno.resultados.core.data.repository

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.data.datasource.HealthProfessionalDataSource
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.core.domain.repository.HealthProfessionalRepository
import br.com.norleno.resultados.resultList.data.mapper.toDomainList
import br.com.norleno.resultados.resultList.domain.models.Professional

class HealthProfessionalRepositoryImpl(
    private val remoteDataSource: HealthProfessionalDataSource
) : HealthProfessionalRepository {

    override suspend fun getHealthProfessionals(
        customerId: String?,
        medicalRecordId: String?
    ): Result<List<Professional>, NetworkError> {
        // If both ids are set, only `customerId` is used. The `else` branch leaves the function
        // early, so `result` is always a remote response.
        val result = when {
            customerId != null -> {
                remoteDataSource.getResultListProfessionals(customerId)
            }

            medicalRecordId != null -> {
                remoteDataSource.getItemListHealthProfessionals(medicalRecordId)
            }

            else -> return Result.Error(NetworkError.PARAMETER_URL)
        }
        return when (result) {
            is Result.Error -> Result.Error(result.error)
            is Result.Success -> Result.Success(result.data.toDomainList())
        }
    }
}
