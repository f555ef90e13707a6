/*
 * Declares how an exam file is downloaded as a base64 PDF response. Defaults fill in the accept
 * type, the application and server names and a null professional id, so callers need pass only the
 * record, item and language.
 */
package br.com.norleno.resultados.examsResults.data.datasource

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.examsResults.data.models.ExamFileBase64PdfResponse

interface DownloadExamFileDataSource {
    suspend fun downloadExamFile(
        accept: String = "application/pdf",
        medicalRecordId: String,
        itemId: Int?,
        language: Int?,
        idHealthCareProfessional: Int? = null,
        applicationName: String = "BFF Apps Pacientes v2",
        serverName: String = "aws",
    ): Result<ExamFileBase64PdfResponse, NetworkError>
}
