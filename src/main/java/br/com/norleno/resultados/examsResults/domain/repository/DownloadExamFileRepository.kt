/*
 * Declares how one exam file is downloaded for a medical record. The result is either an
 * ExamFileBase64PdfResponse or a NetworkError.
 */
package br.com.norleno.resultados.examsResults.domain.repository

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.examsResults.data.models.ExamFileBase64PdfResponse

interface DownloadExamFileRepository {
    /**
     * Callers that leave out accept, applicationName and serverName get the defaults declared
     * here. In Kotlin, defaults on an interface method also apply to every implementation's
     * override.
     */
    suspend fun downloadExamFile(
        accept: String = "application/pdf",
        medicalRecordId: String,
        itemId: Int?,
        language: Int?,
        idHealthCareProfessional: Int? = null,
        applicationName: String = "BFF Apps Pacientes v2",
        serverName: String = "aws"
    ): Result<ExamFileBase64PdfResponse, NetworkError>
}
