package br.com.norleno.resultados.examsResultsDetails.data.datasource

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.data.models.FileAttachmentResponse
import br.com.norleno.resultados.core.domain.models.NetworkError

/**
 * Data source da API GET /apps-pacientes/v2/medical-records/attachments/{fileId}.
 * Retorna o anexo em caso de sucesso (200/201).
 */
interface GetAttachmentFileDataSource {
    /**
     * Failures are returned as NetworkError inside Result rather than thrown.
     */
    suspend fun getAttachmentFile(fileId: String): Result<FileAttachmentResponse, NetworkError>
}
