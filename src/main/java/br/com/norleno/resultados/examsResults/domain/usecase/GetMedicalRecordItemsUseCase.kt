/*
 * Declares the use case that fetches one page of medical record items with the given filters and
 * returns them as a UI model or a NetworkError.
 */
package br.com.norleno.resultados.examsResults.domain.usecase

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.examsResults.domain.models.MedicalRecordItemsUI

interface GetMedicalRecordItemsUseCase {
    suspend operator fun invoke(
        medicalRecordId: String,
        offset: Int,
        limit: Int,
        healthProfessionalId: Int?,
        status: String,
        type: String,
        product: String,
    ): Result<MedicalRecordItemsUI, NetworkError>
}
