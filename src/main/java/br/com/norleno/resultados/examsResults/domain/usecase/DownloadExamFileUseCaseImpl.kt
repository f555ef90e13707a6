/*
 * Each download request goes straight to the repository with no mapping, so the repository's
 * response and errors reach the caller as they are.
 */
package br.com.norleno.resultados.examsResults.domain.usecase

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.examsResults.data.models.ExamFileBase64PdfResponse
import br.com.norleno.resultados.examsResults.domain.repository.DownloadExamFileRepository

class DownloadExamFileUseCaseImpl(
    private val repository: DownloadExamFileRepository
): DownloadExamFileUseCase {
    override suspend fun downloadExamFile(
        medicalRecordId: String,
        language: Int?,
        itemId: Int?,
        idHealthCareProfessional: Int?
    ): Result<ExamFileBase64PdfResponse, NetworkError> {
        // accept, applicationName and serverName are not passed, so the repository interface
        // defaults apply. Named arguments keep itemId and language from being swapped, since both
        // are Int?.
        return repository.downloadExamFile(
            medicalRecordId = medicalRecordId,
            itemId = itemId,
            language = language,
            idHealthCareProfessional = idHealthCareProfessional)
    }
}
