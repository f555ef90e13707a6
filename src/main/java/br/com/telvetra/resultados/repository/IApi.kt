/*
 * Declares the Retrofit endpoints for medical records, their items, images, analytes, evolution
 * graphs, professionals and PDF exports, plus a consent term and an evaluation post. Every call
 * returns Deferred<Response<...>>, so the Retrofit instance needs a call adapter that produces
 * Deferred. Callers await the result and check the HTTP status on the Response themselves. Some
 * calls take the Authorization token as a header argument, while the PDF, term and evaluation
 * calls have no token parameter.
 */
package br.com.telvetra.resultados.repository

import br.com.telvetra.resultados.domain.Base64Pdf
import br.com.telvetra.resultados.domain.EvolutiveGraph
import br.com.telvetra.resultados.domain.Ficha
import br.com.telvetra.resultados.domain.HealthCareProfessional
import br.com.telvetra.resultados.domain.HealthProfessionals
import br.com.telvetra.resultados.domain.HospitalConsent
import br.com.telvetra.resultados.domain.Imagem
import br.com.telvetra.resultados.domain.InternalReview
import br.com.telvetra.resultados.domain.Item
import br.com.telvetra.resultados.domain.ItemFichaResultado
import br.com.telvetra.resultados.domain.PDF
import br.com.telvetra.resultados.domain.ReviewResponse
import br.com.telvetra.resultados.domain.StatusTerm
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

interface IApi {
    /**
     * _limit and _offset are sent exactly as given, with a default of 15 items from offset 0, and
     * a null healthProfessionalId is left out of the query.
     */
    @GET("/apps-pacientes/v2/medical-records/{fileId}/items")
    fun itens(
        @Header("Authorization") token: String,
        @Path("fileId") fileId: String,
        @Query("_limit") limit: Int = 15,
        @Query("_offset") offset: Int = 0,
        @Query("healthProfessionalId") healthProfessionalId: Int?
    ): Deferred<Response<Item>>

    /**
     * brandId is expanded into one brands parameter per array element. initDate defaults to
     * 1900-01-01, so the range is open back to that date when no start is given, and a null
     * endDate or productName is omitted.
     */
    @GET("/apps-pacientes/v2/medical-records")
    fun results(
        @Header("Authorization") token: String,
        @Query("customerId") userClientId: String,
        @Query("_limit") limit: Int = 15,
        @Query("_offset") offset: Int = 0,
        @Query("brands") brandId: IntArray? = null,
        @Query("initDate") dateFrom: String = "1900-01-01",
        @Query("endDate") dateTo: String? = null,
        @Query("productName") productName: String? = null
    ): Deferred<Response<List<Ficha>>>

    @GET("/apps-pacientes/v2/medical-records/{fichaId}/items/{itemId}/image")
    fun imageUrl(
        @Header("Authorization") token: String,
        @Path("fichaId") fileId: String,
        @Path("itemId") itemId: Int
    ): Deferred<Response<Imagem>>

    @GET("/apps-pacientes/v2/medical-records/{fichaId}/pdf-results")
    @Streaming
    fun downloadPdf(
        @Path("fichaId") fileId: String,
        @Query("language") language: Int = 1,
        @Query("_nomeAplicacao") applicationName: String = "BFF Apps Pacientes v2",
        @Query("_nomeServidor") serverName: String = "aws"
    ): Deferred<Response<PDF>>

    /**
     * This uses the same path as downloadPdf, and each element of itemId becomes a repeated itemId
     * parameter. A null itemId drops the parameter, which makes the request the same as
     * downloadPdf's.
     */
    @GET("/apps-pacientes/v2/medical-records/{fichaId}/pdf-results")
    @Streaming
    fun downloadPdfByItem(
        @Path("fichaId") fileId: String,
        @Query("language") language: Int = 1,
        @Query("itemId") itemId: Array<Int>? = null,
        @Query("_nomeAplicacao") applicationName: String = "BFF Apps Pacientes v2",
        @Query("_nomeServidor") serverName: String = "aws"
    ): Deferred<Response<PDF>>

    /**
     * Unlike the calls above, this one sets the Accept header (application/pdf by default) and
     * decodes the body as Base64Pdf. A null language is omitted, and the professional id is a
     * String here but an Int in downloadMedicalRecordFileAsync.
     */
    @GET("/apps-pacientes/v2/medical-records/{fichaId}/pdf-results")
    fun downloadExamFileAsync(
        @Header("Accept") accept: String = "application/pdf",
        @Path("fichaId") fileId: String,
        @Query("language") language: Int?,
        @Query("itemId") itemId: String,
        @Query("idHealthCareProfessional") idHealthCareProfessional: String? = null,
        @Query("_nomeAplicacao") applicationName: String = "BFF Apps Pacientes v2",
        @Query("_nomeServidor") serverName: String = "aws",
    ): Deferred<Response<Base64Pdf>>

    @GET("/apps-pacientes/v2/medical-records/{fichaId}/pdf-results")
    fun downloadMedicalRecordFileAsync(
        @Header("Accept") accept: String = "application/pdf",
        @Path("fichaId") fileId: String,
        @Query("language") language: Int?,
        @Query("_nomeAplicacao") applicationName: String = "BFF Apps Pacientes v2",
        @Query("_nomeServidor") serverName: String = "aws",
        @Query("idHealthCareProfessional") idHealthCareProfessional: Int? = null,
    ): Deferred<Response<Base64Pdf>>

    @GET("/apps-pacientes/v2/medical-records/{fichaId}/items/{itemId}/analytes")
    fun fileResults(
        @Header("Authorization") token: String,
        @Path("fichaId") fileId: String,
        @Path("itemId") itemId: Int,
        @Query("productId") productId: Int
    ): Deferred<Response<List<ItemFichaResultado>>>

    @GET("/apps-pacientes/v2/medical-records/{fichaId}/items/{itemId}/evolutional")
    fun evolutiveGraph(
        @Header("Authorization") token: String,
        @Path("fichaId") fileId: String,
        @Path("itemId") itemId: Int,
        @Query("language") language: String
    ): Deferred<Response<List<EvolutiveGraph>>>

    @GET("/apps-pacientes/v2/medical-records/{fichaId}/health-professionals")
    fun healthProfessionals(
        @Header("Authorization") token: String,
        @Path("fichaId") fileId: String
    ): Deferred<Response<List<HealthProfessionals>>>

    @GET("/apps-pacientes/v2/medical-records/{medicalRecordId}/items/{itemId}/requesting-professional-health")
    fun getDoctorsList(
        @Header("Authorization") token: String,
        @Path("medicalRecordId") fileId: String,
        @Path("itemId") itemId: Int
    ): Deferred<Response<List<HealthCareProfessional>>>

    /**
     * This shares its path with updateStatusTerm: the GET reads the customer's term status and the
     * PATCH sends a HospitalConsent body to the same resource.
     */
    @GET(value = "/apps-pacientes/v2/haoc/{customerId}")
    fun getStatusTerm(
        @Path("customerId") customerId: String,
        @Query("unitId") pointOfCareId: Long = 146,
    ): Deferred<Response<StatusTerm>>

    companion object {
        const val POST_EVALUATION = "/apps-pacientes/v2/evaluation"
    }

    /**
     * With Response<Unit> the body is discarded, so success is read only from the Response status.
     */
    @PATCH(value = "/apps-pacientes/v2/haoc/{customerId}")
    fun updateStatusTerm(
        @Path("customerId") customerId: String,
        @Body hospitalConsent: HospitalConsent,
    ): Deferred<Response<Unit>>

    @POST(POST_EVALUATION)
    fun sendInternalReview(
        @Body review: InternalReview
    ): Deferred<Response<ReviewResponse>>

}
