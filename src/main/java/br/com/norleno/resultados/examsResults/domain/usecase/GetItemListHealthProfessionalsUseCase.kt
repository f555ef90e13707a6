/*
 * Declares the use case that lists health professionals for a medical record as ChipData items or
 * returns a NetworkError.
 */
package br.com.norleno.resultados.examsResults.domain.usecase

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.resultList.domain.models.ChipData

interface GetItemListHealthProfessionalsUseCase {
    suspend operator fun invoke(medicalRecordId: String): Result<List<ChipData>, NetworkError>
}
