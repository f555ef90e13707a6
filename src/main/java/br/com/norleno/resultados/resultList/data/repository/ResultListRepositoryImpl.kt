/*
 * Repository that fetches a page of the customer's medical records from the remote data source. On
 * success it maps the response to the domain ResultMedicalRecord, and it passes errors through.
 */
package br.com.norleno.resultados.resultList.data.repository

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.resultList.data.datasource.ResultListDataSource
import br.com.norleno.resultados.resultList.data.mapper.toDomain
import br.com.norleno.resultados.resultList.domain.models.ResultMedicalRecord
import br.com.norleno.resultados.resultList.domain.repository.ResultListRepository

class ResultListRepositoryImpl(
    private val remoteDataSource: ResultListDataSource
) : ResultListRepository {
    /**
     * Arguments reach the data source in the same order. A new Result.Error carrying the same
     * NetworkError is built, because the result's data type changes from the response model to the
     * domain model.
     */
    override suspend fun getItems(
        customerId: String,
        offset: Int,
        limit: Int,
        initDate: String?,
        endDate: String?,
        status: String?,
        healthProfessionalId: Int?,
        sort: String?
    ): Result<ResultMedicalRecord, NetworkError> =
        when (val result = remoteDataSource.getItems(customerId, offset, limit, initDate, endDate, status, healthProfessionalId, sort)) {
            is Result.Error -> Result.Error(result.error)
            is Result.Success -> Result.Success(result.data.toDomain())
        }
}
