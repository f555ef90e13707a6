/*
 * Declares the use case that fetches delay-recollection data for a medical record and returns it
 * as a UI model or a NetworkError.
 */
package br.com.norleno.resultados.examsResults.domain.usecase

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.examsResults.domain.models.CheckDelayRecollectionUI

interface CheckDelayRecollectionUseCase {
    suspend operator fun invoke(medicalRecordId: String): Result<CheckDelayRecollectionUI, NetworkError>
}
