/*
 * Declares how the delay-recollection check for one medical record is fetched, giving either the
 * parsed response or a NetworkError.
 */
package br.com.norleno.resultados.examsResults.data.datasource

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.examsResults.data.models.CheckDelayRecollectionResponse

interface CheckDelayRecollectionDataSource {
    suspend fun getCheckDelayRecollection(
        medicalRecordId: String,
    ): Result<CheckDelayRecollectionResponse, NetworkError>
}
