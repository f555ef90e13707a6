/*
 * Declares the suspend contract for fetching one medical record's items, taking an offset, a limit
 * and four nullable arguments, and returning either a MedicalRecordItemsResponse or a
 * NetworkError.
 */
package br.com.norleno.resultados.examsResults.data.datasource

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.examsResults.data.models.MedicalRecordItemsResponse

interface GetMedicalRecordItemsDataSource {
    suspend fun getItems(
        medicalRecordId: String,
        offset: Int,
        limit: Int,
        healthProfessionalId: Int?,
        status: String?,
        type: String?,
        product: String?,
    ) : Result<MedicalRecordItemsResponse, NetworkError>
}
