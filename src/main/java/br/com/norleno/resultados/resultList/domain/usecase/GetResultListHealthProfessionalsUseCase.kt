/*
 * Use case contract that, for one customer id, returns the requesting professionals as filter
 * chips or a NetworkError.
 */
package br.com.norleno.resultados.resultList.domain.usecase

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.resultList.domain.models.ChipData

interface GetResultListHealthProfessionalsUseCase {
    suspend operator fun invoke(customerId: String): Result<List<ChipData>, NetworkError>
}
