package br.com.norleno.resultados.examsResults.data.repository

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.examsResults.data.datasource.CheckDelayRecollectionDataSource
import br.com.norleno.resultados.examsResults.data.datasource.DownloadExamFileDataSource
import br.com.norleno.resultados.examsResults.data.datasource.GetMedicalRecordItemsDataSource
import br.com.norleno.resultados.examsResults.data.models.ExamFileBase64PdfResponse
import br.com.norleno.resultados.examsResults.domain.models.CheckDelayRecollection
import br.com.norleno.resultados.examsResults.domain.models.MedicalRecordItems
import br.com.norleno.resultados.examsResults.domain.repository.CheckDelayRecollectionRepository
import br.com.norleno.resultados.examsResults.domain.repository.DownloadExamFileRepository
import br.com.norleno.resultados.examsResults.domain.repository.GetMedicalRecordItemsRepository
import br.com.norleno.resultados.examsResults.mapper.toDomain

class CheckDelayRecollectionRepositoryImpl(
    private val remoteDataSource: CheckDelayRecollectionDataSource
) : CheckDelayRecollectionRepository {
    /**
     * The data source's result is matched once. An error is rebuilt with the same NetworkError,
     * and a success has its response mapped to the domain CheckDelayRecollection.
     */
    override suspend fun getCheckDelayRecollection(medicalRecordId: String): Result<CheckDelayRecollection, NetworkError> =
        when (val result = remoteDataSource.getCheckDelayRecollection(medicalRecordId)) {
            is Result.Error -> Result.Error(result.error)
            is Result.Success -> Result.Success(result.data.toDomain())
        }
}

class DownloadExamFileRepositoryImpl(
    private val remoteDataSource: DownloadExamFileDataSource
) : DownloadExamFileRepository {
    /**
     * Forwards every argument positionally in the declared order. `itemId`, `language` and
     * `idHealthCareProfessional` are all `Int?`, so reordering them compiles but silently sends
     * the wrong values.
     */
    override suspend fun downloadExamFile(
        accept: String,
        medicalRecordId: String,
        itemId: Int?,
        language: Int?,
        idHealthCareProfessional: Int?,
        applicationName: String,
        serverName: String
    ): Result<ExamFileBase64PdfResponse, NetworkError> =
        remoteDataSource.downloadExamFile(
            accept, medicalRecordId, itemId, language, idHealthCareProfessional, applicationName, serverName
        )
}

/**
 * Empty filters are left out of the query.
 */
class GetMedicalRecordItemsRepositoryImpl(
    private val remoteDataSource: GetMedicalRecordItemsDataSource
) : GetMedicalRecordItemsRepository {
    /**
     * Each empty filter string becomes null before the request. For example, `status = ""` and
     * `type = "X"` reach the data source as null and "X". `healthProfessionalId`, `offset` and
     * `limit` go through unchanged, and a success is mapped to the domain MedicalRecordItems.
     */
    override suspend fun getItems(
        medicalRecordId: String,
        offset: Int,
        limit: Int,
        healthProfessionalId: Int?,
        status: String,
        type: String,
        product: String
    ): Result<MedicalRecordItems, NetworkError> =
        when (val result = remoteDataSource.getItems(
            medicalRecordId, offset, limit, healthProfessionalId,
            status.ifEmpty { null }, type.ifEmpty { null }, product.ifEmpty { null }
        )) {
            is Result.Error -> Result.Error(result.error)
            is Result.Success -> Result.Success(result.data.toDomain())
        }
}
