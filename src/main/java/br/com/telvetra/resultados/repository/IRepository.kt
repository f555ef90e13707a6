/*
 * Defines the data layer the results screens depend on. Every function is a suspend function that
 * returns a Flow of Kotlin Result values, so failures can be delivered as Result failures rather
 * than thrown. The signatures follow the IApi calls, but they take a page number instead of limit
 * and offset.
 */
package br.com.telvetra.resultados.repository

import br.com.telvetra.resultados.domain.Base64Pdf
import br.com.telvetra.resultados.domain.EvolutiveGraph
import br.com.telvetra.resultados.domain.Ficha
import br.com.telvetra.resultados.domain.HealthCareProfessional
import br.com.telvetra.resultados.domain.HealthProfessionals
import br.com.telvetra.resultados.domain.InternalReview
import br.com.telvetra.resultados.domain.ItemFicha
import br.com.telvetra.resultados.domain.ItemFichaResultado
import br.com.telvetra.resultados.domain.PDF
import br.com.telvetra.resultados.domain.ReviewResponse
import br.com.telvetra.resultados.domain.StatusTerm
import kotlinx.coroutines.flow.Flow

interface IRepository {
    suspend fun getFichas(page : Int, dateFrom: String, dateTo: String?, productName: String?, token: String): Flow<Result<List<Ficha>>>
    suspend fun getItensByFichaId(id : String, page: Int, token: String, idProfessional: Int?): Flow<Result<List<ItemFicha>>>
    /**
     * The result is a plain String, while IApi.imageUrl yields an Imagem, so an implementation
     * must extract the URL from that body.
     */
    suspend fun getImageUrl(fichaId : String, itemId: Int, token: String): Flow<Result<String>>
    suspend fun getPDF(fichaId: String): Flow<Result<PDF>>
    suspend fun getItemPDF(fichaId: String, itemId: Int): Flow<Result<PDF>>
    suspend fun downloadExamFileAsync(file: String, itemId: String, language: Int, idHealthProfessional: String? = null): Flow<Result<Base64Pdf>>
    suspend fun downloadMedicalRecordsPDF(file: String, language: Int, medicId: Int? = null): Flow<Result<Base64Pdf>>
    suspend fun getFileResult(token: String, fichaId: String, itemId: Int, productId: Int): Flow<Result<List<ItemFichaResultado>>>
    suspend fun getEvolutiveGraph(token: String, fichaId: String, itemId: Int): Flow<Result<List<EvolutiveGraph>>>
    suspend fun getHealthProfessionals(token: String, fichaId: String): Flow<Result<List<HealthProfessionals>>>
    suspend fun getDoctorList(token: String, fichaId: String, itemId: Int): Flow<Result<List<HealthCareProfessional>>>
    suspend fun getStatusTerm(customerId: String): Flow<Result<StatusTerm>>
    /**
     * statusTerm is a String here, but IApi.updateStatusTerm needs a HospitalConsent body, so an
     * implementation has to build one from it.
     */
    suspend fun updateStatusTerm(customerId: String, statusTerm: String): Flow<Result<Unit>>
    suspend fun sendInternalReview(
        review: InternalReview
    ): Flow<Result<ReviewResponse>>


}
