/*
 * Declares how delay-recollection data is loaded for one medical record id. The result is either
 * the domain model or a NetworkError.
 */
package br.com.norleno.resultados.examsResults.domain.repository

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.examsResults.domain.models.CheckDelayRecollection

interface CheckDelayRecollectionRepository {
    suspend fun getCheckDelayRecollection(medicalRecordId: String): Result<CheckDelayRecollection, NetworkError>
}
