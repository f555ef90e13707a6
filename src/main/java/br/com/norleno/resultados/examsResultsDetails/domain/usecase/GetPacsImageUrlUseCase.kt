/*
 * Declares an invokable use case, called as useCase(itemId, medicalRecordId), that yields a PACS
 * image URL as a UI model or a NetworkError.
 */
package br.com.norleno.resultados.examsResultsDetails.domain.usecase

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.examsResultsDetails.ui.models.PacsImageUrlUI

interface GetPacsImageUrlUseCase {
    suspend operator fun invoke(
        itemId: Int,
        medicalRecordId: String,
    ): Result<PacsImageUrlUI, NetworkError>
}
