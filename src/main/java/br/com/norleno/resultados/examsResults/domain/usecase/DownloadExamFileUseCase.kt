/*
 * Declares the use case for downloading an exam file for a medical record. itemId and
 * idHealthCareProfessional default to null, so callers may pass only the record id and language.
 */
package br.com.norleno.resultados.examsResults.domain.usecase

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.examsResults.data.models.ExamFileBase64PdfResponse

interface DownloadExamFileUseCase {
    suspend fun downloadExamFile(
        medicalRecordId: String,
        language: Int?,
        itemId: Int? = null,
        idHealthCareProfessional: Int? = null,
    ): Result<ExamFileBase64PdfResponse, NetworkError>
}
