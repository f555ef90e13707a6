/*
 * Declares the data contract for fetching one attachment by file id, returning either a
 * FileAttachment or a NetworkError inside Result.
 */
package br.com.norleno.resultados.examsResultsDetails.domain.repository

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.FileAttachment
import br.com.norleno.resultados.core.domain.models.NetworkError

interface GetAttachmentFileRepository {
    suspend fun getAttachmentFile(fileId: String): Result<FileAttachment, NetworkError>
}
