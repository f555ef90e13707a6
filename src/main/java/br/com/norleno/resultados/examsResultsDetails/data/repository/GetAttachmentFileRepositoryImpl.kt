package br.com.norleno.resultados.examsResultsDetails.data.repository

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.FileAttachment
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.core.mappers.toDomain
import br.com.norleno.resultados.examsResultsDetails.data.datasource.GetAttachmentFileDataSource
import br.com.norleno.resultados.examsResultsDetails.domain.repository.GetAttachmentFileRepository

class GetAttachmentFileRepositoryImpl(
    private val getAttachmentFileDataSource: GetAttachmentFileDataSource
) : GetAttachmentFileRepository {
    override suspend fun getAttachmentFile(fileId: String): Result<FileAttachment, NetworkError> {
        // The when has no else branch, so it covers every Result case. Error is rewrapped rather
        // than returned as is because the success type changes from the data model to
        // FileAttachment.
        return when (val result = getAttachmentFileDataSource.getAttachmentFile(fileId)) {
            is Result.Error -> Result.Error(result.error)
            is Result.Success -> Result.Success(result.data.toDomain())
        }
    }
}
