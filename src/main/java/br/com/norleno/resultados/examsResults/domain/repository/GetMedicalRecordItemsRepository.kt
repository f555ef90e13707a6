/*
 * Declares how one page of medical record items is fetched, filtered by status, type, product and
 * an optional health professional id.
 */
package br.com.norleno.resultados.examsResults.domain.repository

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.examsResults.domain.models.MedicalRecordItems

interface GetMedicalRecordItemsRepository {
    /**
     * No parameter has a default, so every caller must pass all seven values.
     */
    suspend fun getItems(
        medicalRecordId: String,
        offset: Int,
        limit: Int,
        healthProfessionalId: Int?,
        status: String,
        type: String,
        product: String,
    ): Result<MedicalRecordItems, NetworkError>
}
