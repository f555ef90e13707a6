/*
 * Fetches an attachment through the repository and turns a successful result into a UI model. It
 * picks the PDF mapper or the image mapper by the attachment's type and passes the Context to both
 * mappers. Errors are forwarded unchanged.
 */
package br.com.norleno.resultados.examsResultsDetails.domain.usecase

import android.content.Context
import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.core.mappers.toImageUI
import br.com.norleno.resultados.core.mappers.toPdfUI
import br.com.norleno.resultados.examsResultsDetails.domain.repository.GetAttachmentFileRepository
import br.com.norleno.resultados.examsResultsDetails.ui.models.FileAttachmentUI

class GetAttachmentFileUseCaseImpl(
    private val getAttachmentFileDataSource: GetAttachmentFileRepository,
    private val context: Context
) : GetAttachmentFileUseCase {

    override suspend fun getAttachmentFile(fileId: String): Result<FileAttachmentUI, NetworkError> {
        return when (val result = getAttachmentFileDataSource.getAttachmentFile(fileId)) {
            is Result.Error -> {
                Result.Error(result.error)
            }
            is Result.Success -> {
                Result.Success(
                    if (result.data.type == "application/pdf")
                        result.data.toPdfUI(context = context)
                    else
                        result.data.toImageUI(context = context)
                )
            }
        }
    }
}
