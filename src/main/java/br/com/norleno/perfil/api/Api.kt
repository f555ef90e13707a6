/*
 * Declares the Retrofit endpoints for profile data. These cover listing and creating, updating or
 * deleting health plans, creating, updating and deleting customer addresses and contacts, and
 * sending a SocialNameRequest for the customer. Each method returns a Deferred that wraps a
 * Retrofit Response. Callers await it in a coroutine and check the status and body themselves. The
 * path templates in the companion contain placeholders, and Retrofit fills each one from the @Path
 * argument with the same name.
 */
package br.com.norleno.perfil.api

import br.com.norleno.perfil.domain.AddressRequest
import br.com.norleno.perfil.domain.AddressResponse
import br.com.norleno.perfil.domain.ContactRequest
import br.com.norleno.perfil.domain.ContactResponse
import br.com.norleno.perfil.domain.HealthPlan
import br.com.norleno.perfil.domain.HealthPlanRequest
import br.com.norleno.perfil.domain.HealthPlanResponse
import br.com.norleno.perfil.domain.SocialNameRequest

import kotlinx.coroutines.Deferred

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

internal interface Api {

    /**
     * Takes no arguments, and the whole list comes back in the response body.
     */
    @GET(GET_HEALTH_PLANS)
    fun getHealthPlans(): Deferred<Response<List<HealthPlan>>>

    /**
     * Creates a plan under the customer's files path, with customerId filling {customerId} in
     * SAVE_HEALTH_PLAN. The created plan is returned as HealthPlanResponse.
     */
    @POST(SAVE_HEALTH_PLAN)
    fun saveHealthPlan(
        @Path("customerId") customerId: String = "1",
        @Body healthPlanRequest: HealthPlanRequest
    ): Deferred<Response<HealthPlanResponse>>

    /**
     * Shares its path template with deleteHealthPlan, and only the HTTP verb tells them apart.
     * Response<Unit> means no success body is read.
     */
    @PATCH(UPDATE_HEALTH_PLAN)
    fun updateHealthPlan(
        @Path("customerId") customerId: String = "1",
        @Path("planId") planId: String = "1",
        @Body healthPlanRequest: HealthPlanRequest
    ): Deferred<Response<Unit>>

    @DELETE(DELETE_HEALTH_PLAN)
    fun deleteHealthPlan(
        @Path("customerId") customerId: String = "1",
        @Path("planId") planId: String = "1"
    ): Deferred<Response<Unit>>

    /**
     * Returns the created address as AddressResponse, the only address call whose body is read.
     */
    @POST(POST_CLIENT_ADDRESS)
    fun createClientAddressAsync(
        @Path("customerId") clientId: String,
        @Body addressRequest: AddressRequest
    ): Deferred<Response<AddressResponse>>

    /**
     * Needs both ids, because the address is addressed under its customer's path.
     */
    @PUT(PATCH_CLIENT_ADDRESS)
    fun updateClientAddressAsync(
        @Path("customerId") clientId: String,
        @Path("addressId") addressId: String,
        @Body addressRequest: AddressRequest
    ): Deferred<Response<Unit>>

    @DELETE(DELETE_CLIENT_ADDRESS)
    fun deleteClientAddressAsync(
        @Path("customerId") clientId: String,
        @Path("addressId") addressId: String
    ): Deferred<Response<Unit>>

    /**
     * Uses the same customer and contact pair of placeholders as updateClientContactAsync.
     */
    @DELETE(DELETE_CLIENT_CONTACT)
    fun deleteClientContactAsync(
        @Path("customerId") clientId: String,
        @Path("contactId") contactId: String
    ): Deferred<Response<Unit>>

    /**
     * Returns the created contact as ContactResponse. The update and delete calls return Unit.
     */
    @POST(POST_CLIENT_CONTACT)
    fun createClientContactAsync(
        @Path("customerId") clientId: String,
        @Body contactRequest: ContactRequest
    ): Deferred<Response<ContactResponse>>

    @PUT(PATCH_CLIENT_CONTACT)
    fun updateClientContactAsync(
        @Path("customerId") clientId: String,
        @Path("contactId") contactId: String,
        @Body contactRequest: ContactRequest
    ): Deferred<Response<Unit>>

    /**
     * Unlike the other calls, this one puts no customer id in the path. The caller passes the full
     * Authorization header value, and Retrofit sends it as given.
     */
    @PUT(UPDATE_CLIENT)
    fun updateClient(
        @Header("Authorization") token: String,
        @Body request: SocialNameRequest
    ): Deferred<Response<Unit>>

    /**
     * Every path starts with a slash, so Retrofit resolves it against the host root of the base
     * URL, and any path segment in the base URL is dropped.
     */
    companion object {
        const val GET_HEALTH_PLANS = "/apps-pacientes/insurances/"
        const val SAVE_HEALTH_PLAN = "/apps-pacientes/customer/{customerId}/files"
        const val UPDATE_HEALTH_PLAN = "/apps-pacientes/customer/{customerId}/files/{planId}"
        // Same template as UPDATE_HEALTH_PLAN. The @DELETE and @PATCH annotations choose the
        // action.
        const val DELETE_HEALTH_PLAN = "/apps-pacientes/customer/{customerId}/files/{planId}"
        const val POST_CLIENT_ADDRESS = "/apps-pacientes/v2/customers/{customerId}/addresses"
        const val PATCH_CLIENT_ADDRESS = "/apps-pacientes/v2/customers/{customerId}/addresses/{addressId}"
        // Same template as PATCH_CLIENT_ADDRESS, sent with DELETE instead of PUT.
        const val DELETE_CLIENT_ADDRESS = "/apps-pacientes/v2/customers/{customerId}/addresses/{addressId}"
        const val DELETE_CLIENT_CONTACT = "/apps-pacientes/v2/customers/{customerId}/contacts/{contactId}"
        const val POST_CLIENT_CONTACT = "/apps-pacientes/v2/customers/{customerId}/contacts"
        const val PATCH_CLIENT_CONTACT = "/apps-pacientes/v2/customers/{customerId}/contacts/{contactId}"
        const val UPDATE_CLIENT = "/apps-pacientes/v2/customers/data"
    }
}
