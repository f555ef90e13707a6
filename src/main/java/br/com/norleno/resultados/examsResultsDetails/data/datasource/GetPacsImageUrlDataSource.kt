package br.com.norleno.resultados.examsResultsDetails.data.datasource

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.examsResultsDetails.data.models.PacsImageUrlResponse

/**
 * Data source que obtém a URL da imagem PACS de um item do prontuário.
 */
interface GetPacsImageUrlDataSource {
    /**
     * Needs both the item id and the medical record id; failures come back as NetworkError in
     * Result.
     */
    suspend fun getPacsImageUrlRepository(
        itemId: Int,
        medicalRecordId: String,
    ): Result<PacsImageUrlResponse, NetworkError>
}
