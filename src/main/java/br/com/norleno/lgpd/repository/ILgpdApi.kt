/*
 * Retrofit endpoints of the consent and privacy services. Each call returns a Deferred Response to
 * await, and the caller must check the HTTP status and the body.
 */
package br.com.norleno.lgpd.repository

import br.com.norleno.lgpd.domain.ConsentRequest
import br.com.norleno.lgpd.domain.CosmicResponse
import br.com.norleno.lgpd.domain.DataManagement
import br.com.norleno.lgpd.domain.PrivacyPortal
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ILgpdApi {

    @GET("/apps-pacientes/v2/lgpd/policy")
    fun getLgpdPolicyAsync(): Deferred<Response<CosmicResponse>>

    @GET("/apps-pacientes/v2/lgpd/consents/{customerId}")
    fun getConsents(@Path("customerId") customerId: String): Deferred<Response<DataManagement>>

    /**
     * The consents offered to someone not registered yet, known only by the birth date.
     */
    @GET("/apps-pacientes/v2/lgpd/consents")
    fun getUnloggedConsents(@Query("birthDate") birthday: String): Deferred<Response<DataManagement>>

    /**
     * Saving posts to the same path that the unregistered consents are read from. The signature
     * also lets a null body through.
     */
    @POST("/apps-pacientes/v2/lgpd/consents")
    fun saveConsents(@Body request: ConsentRequest?): Deferred<Response<Unit>>

    @GET("/apps-pacientes/v2/lgpd/privacy-portal")
    fun getPrivacyPortalData(): Deferred<Response<PrivacyPortal>>
}
