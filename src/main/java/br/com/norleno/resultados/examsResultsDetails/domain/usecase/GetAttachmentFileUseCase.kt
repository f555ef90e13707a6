/*
 * Declares the use-case contract that returns an attachment already converted to a
 * FileAttachmentUI model, or the NetworkError that stopped it.
 */
package br.com.norleno.resultados.examsResultsDetails.domain.usecase

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.examsResultsDetails.ui.models.FileAttachmentUI

interface GetAttachmentFileUseCase {
    suspend fun getAttachmentFile(fileId: String): Result<FileAttachmentUI, NetworkError>
}
