/*
 * Retrofit service for ombudsman messages, subject and sub-subject lists, medical-record files and
 * client data. Each call returns a Deferred Response that a coroutine awaits, and the caller
 * checks the status, because Retrofit reports non-2xx replies inside Response. Paths start with a
 * slash, so they resolve from the host root of the base URL.
 */
package br.com.norleno.comunicacao.api

import br.com.norleno.comunicacao.domain.ClientData
import br.com.norleno.comunicacao.domain.File
import br.com.norleno.comunicacao.domain.OmbudsmanRequest
import br.com.norleno.comunicacao.domain.OmbudsmanResponse
import br.com.norleno.comunicacao.domain.SubSubject
import br.com.norleno.comunicacao.domain.Subject
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface Api {

    @POST("/apps-pacientes/v2/ombudsman")
    fun sendOmbudsmanEmail(
        @Query("brandInitials") brandInitials: String,
        @Query("regional") regional: String? = null,
        @Body ombudsmanRequest: OmbudsmanRequest
    ): Deferred<Response<OmbudsmanResponse>>

    @GET("/apps-pacientes/v2/subjects")
    fun getSubjects(): Deferred<Response<List<Subject>>>

    @GET
    fun getSubSubjects(
        @Url url: String = "https://mock-api.example/sub/subject",
        @Query("subject") subject: String,
    ): Deferred<Response<List<SubSubject>>>

    /**
     * Paged request that defaults to 20 records from offset 0 with a start date far in the past; a
     * null end date is dropped from the query.
     */
    @GET("/apps-pacientes/v2/medical-records")
    fun getFileRecords(
        @Header("Authorization") token: String,
        @Query("customerId") userClientId: String,
        @Query("_limit") limit: Int = 20,
        @Query("_offset") offset: Int = 0,
        @Query("initDate") dateFrom: String = "1900-01-01",
        @Query("endDate") dateTo: String? = null,
    ): Deferred<Response<List<File>>>

    @GET("/apps-pacientes/v2/customers/{clientId}")
    fun getClientData(
        @Header("Authorization") token: String,
        @Path("clientId") clientId: String,
    ): Deferred<Response<ClientData>>
}
