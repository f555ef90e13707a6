/*
 * Declares the contract that looks up a PACS image URL for one exam item within a medical record,
 * yielding PacsImageUrl or NetworkError.
 */
package br.com.norleno.resultados.examsResultsDetails.domain.repository

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.examsResultsDetails.domain.models.PacsImageUrl

interface GetPacsImageUrlRepository {
    suspend fun getPacsImageUrlRepository(
        itemId: Int,
        medicalRecordId: String,
    ): Result<PacsImageUrl, NetworkError>
}
