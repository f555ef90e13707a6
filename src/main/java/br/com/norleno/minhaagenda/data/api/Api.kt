/*
 * Retrofit interface for schedule, check-in, customer and review calls under the /apps-pacientes
 * prefix. Most methods return a Deferred, to be awaited from a coroutine. confirmScheduleSMS,
 * denySchedule and downloadPdf are suspend functions instead. Every method returns a Response, so
 * HTTP errors come back as results to inspect. Authorization is passed per call as a header:
 * required on some methods, nullable on others (Retrofit leaves a null header out), and absent on
 * a few.
 */
package br.com.norleno.minhaagenda.data.api

import br.com.norleno.minhaagenda.common.CustomerProfileData
import br.com.norleno.minhaagenda.data.dto.LocationDto
import br.com.norleno.minhaagenda.data.dto.TicketDto
import br.com.norleno.minhaagenda.domain.CancelInfoResponse
import br.com.norleno.minhaagenda.domain.ConfirmationRequest
import br.com.norleno.minhaagenda.domain.CustomerData
import br.com.norleno.minhaagenda.domain.CustomerHealthPlan
import br.com.norleno.minhaagenda.domain.CustomerIdData
import br.com.norleno.minhaagenda.domain.CustomerResponsible
import br.com.norleno.minhaagenda.domain.PointOfCareUnits
import br.com.norleno.minhaagenda.domain.PreparationInstruction
import br.com.norleno.minhaagenda.domain.ProceduresStatus
import br.com.norleno.minhaagenda.domain.Relationship
import br.com.norleno.minhaagenda.domain.Responsible
import br.com.norleno.minhaagenda.domain.Schedule
import br.com.norleno.minhaagenda.domain.ScheduleCancellation
import br.com.norleno.minhaagenda.domain.ScheduleFreeDemand
import br.com.norleno.minhaagenda.domain.ScheduleTokenResponse
import br.com.norleno.minhaagenda.domain.model.request.CheckInRequest
import br.com.norleno.minhaagenda.domain.model.request.InternalReview
import br.com.norleno.minhaagenda.domain.model.request.NewCustomerDataRequest
import br.com.norleno.minhaagenda.domain.model.request.ReviewResponse
import br.com.norleno.minhaagenda.domain.model.response.PaymentType
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/** The schedules and check-in endpoints of the patients' API gateway. */
interface Api {

    @GET("/apps-pacientes/v2/schedules/{callId}/procedures-status")
    fun getProceduresStatus(
        @Header("Authorization") authorization: String?,
        @Path("callId") callId: String
    ): Deferred<Response<ProceduresStatus>>

    /**
     * brandInitials and regional are nullable, and Retrofit leaves a null query out of the URL.
     */
    @GET("/apps-pacientes/v2/schedules/{callId}/cancel-info")
    fun getCancelInfo(
        @Header("Authorization") authorization: String?,
        @Path("callId") callId: String,
        @Query("brandInitials") brandInitials: String?,
        @Query("regional") regional: String?
    ): Deferred<Response<CancelInfoResponse>>

    /**
     * initDate, endDate and customerId are always sent. brandInitials, type, regional and deviceId
     * are added only when not null.
     */
    @GET("/apps-pacientes/v2/schedules")
    fun getSchedules(
        @Header("Authorization") authorization: String?,
        @Query("customerId") clientId: String,
        @Query("brandInitials") brandInitials: String?,
        @Query("initDate") initDate: String,
        @Query("endDate") endDate: String,
        @Query("type") type: String?,
        @Query("regional") regional: String? = null,
        @Query("deviceId") deviceId: String? = null
    ): Deferred<Response<List<Schedule>>>

    @GET("/apps-pacientes/v2/schedules/free-demand")
    fun getSchedulesFreeDemand(
        @Header("Authorization") authorization: String?,
        @Query("customerId") clientId: String,
        @Query("brandInitials") brandInitials: String?,
        @Query("regional") regional: String?
    ): Deferred<Response<List<ScheduleFreeDemand>>>

    /**
     * The Kotlin parameter lon goes out under the query key "long". Coordinates are strings, so
     * the caller chooses their formatting.
     */
    @GET("/apps-pacientes/v2/schedules/check-location")
    fun checkUserLocation(
        @Header("Authorization") token: String,
        @Query("lat") lat: String,
        @Query("long") lon: String,
        @Query("brandInitials") brandInitials: String,
        @Query("regional") regional: String,
        @Query("unitId") unitId: String
    ): Deferred<Response<LocationDto>>

    /**
     * The same TicketDto type is the request body and the response. The schedule id goes in the
     * path, and unit, brand and regional are required queries.
     */
    @POST("/apps-pacientes/v2/schedules/{scheduleId}/ticket")
    fun generateScheduleTicket(
        @Header("Authorization") token: String,
        @Path("scheduleId") scheduleId: String,
        @Query("unitCode") unitCode: String,
        @Query("brandInitials") brandInitials: String,
        @Query("regional") regional: String,
        @Body data: TicketDto
    ): Deferred<Response<TicketDto>>

    @GET("/apps-pacientes/v2/schedules/{scheduleId}/preparation-instruction")
    fun getPreparationInstruction(
        @Header("Authorization") authorization: String?,
        @Path("scheduleId") scheduleId: String,
        @Query("type") type: String
    ): Deferred<Response<PreparationInstruction>>

    /**
     * Besides type, this variant sends customerId, brandInitials and regional as optional queries.
     */
    @GET("/apps-pacientes/v2/v2/schedules/{scheduleId}/preparation-instruction")
    fun getPreparationInstructionV2(
        @Header("Authorization") authorization: String?,
        @Path("scheduleId") scheduleId: String,
        @Query("type") type: String,
        @Query("customerId") clientId: String?,
        @Query("brandInitials") brandInitials: String?,
        @Query("regional") regional: String?
    ): Deferred<Response<PreparationInstruction>>

    @HTTP(method = "DELETE", path = "/apps-pacientes/v2/schedules", hasBody = true)
    fun deleteSchedule(
        @Header("Authorization") authorization: String?,
        @Body scheduleCancellation: ScheduleCancellation
    ): Deferred<Response<Unit>>

    @GET("/apps-pacientes/v2/schedule/auth")
    fun requestScheduleToken(
        @Header("Authorization") authorization: String?,
        @Query("customerId") customerId: String,
        @Query("brandInitials") brandInitials: String?
    ): Deferred<Response<ScheduleTokenResponse>>

    /**
     * Response<Unit>: the call returns once the server answers, and only the status tells the
     * result.
     */
    @POST("/apps-pacientes/v2/schedules/requests/{requestId}/confirm")
    suspend fun confirmScheduleSMS(@Path("requestId") requestId: String): Response<Unit>

    @POST("/apps-pacientes/v2/schedules/requests/{requestId}/deny")
    suspend fun denySchedule(@Path("requestId") requestId: String): Response<Unit>

    @GET
    suspend fun downloadPdf(@Url url: String): Response<ResponseBody>

    @POST("/apps-pacientes/v2/evaluation")
    fun sendInternalReview(@Body review: InternalReview): Deferred<Response<ReviewResponse>>

    @POST("/apps-pacientes/v2/schedules/confirmation")
    fun sendScheduleConfirmation(
        @Header("Authorization") authorization: String?,
        @Body request: ConfirmationRequest
    ): Deferred<Response<Unit>>

    @DELETE("/apps-pacientes/v2/self-service/ticket")
    fun deleteTotemPassword(
        @Query("deviceId") deviceId: String,
        @Query("brandInitials") brandInitials: String,
        @Query("regional") regional: String
    ): Deferred<Response<Unit>>

    /**
     * The body comes back as a raw ResponseBody, so the caller reads the text itself rather than
     * through a converter.
     */
    @GET("/apps-pacientes/v2/chat/url")
    fun getChatUrl(@Query("customerId") customerId: String): Deferred<Response<ResponseBody>>

    @GET("/apps-pacientes/v2/check-in/customers/{customerId}")
    fun getCustomerData(
        @Header("Authorization") token: String,
        @Path("customerId") customerId: String
    ): Deferred<Response<CustomerData>>

    @GET("/apps-pacientes/v2/customers/{customerId}/name")
    fun getCustomerName(@Path("customerId") customerId: String): Deferred<Response<CustomerData>>

    @GET("/apps-pacientes/v2/customers/{customerId}/health-plan")
    fun getCustomerHealthPlan(
        @Header("Authorization") token: String,
        @Path("customerId") customerId: String,
        @Query("brandInitials") brandInitials: String?,
        @Query("regional") regional: String?
    ): Deferred<Response<CustomerHealthPlan>>

    /**
     * A PATCH carrying only the weight and height held in CustomerProfileData.
     */
    @PATCH("/apps-pacientes/v2/customers/{customerId}/profile")
    fun updateProfileData(
        @Header("Authorization") token: String,
        @Path("customerId") customerId: String,
        @Body customerProfileData: CustomerProfileData
    ): Deferred<Response<Unit>>

    /**
     * scheduleRequestId fills {requestId}, and the answer is a bare Boolean body.
     */
    @GET("/apps-pacientes/v2/check-in/requests/{requestId}/images")
    fun getSentImages(
        @Header("Authorization") token: String,
        @Path("requestId") scheduleRequestId: String
    ): Deferred<Response<Boolean>>

    @GET("/apps-pacientes/v2/customers/{customerId}/responsibles")
    fun getResponsibleListByClient(
        @Header("Authorization") token: String,
        @Path("customerId") customerId: String
    ): Deferred<Response<List<Responsible>>>

    @GET("/apps-pacientes/v2/relationships")
    fun getRelationshipList(@Header("Authorization") token: String): Deferred<Response<List<Relationship>>>

    /**
     * CPF and birth date are query parameters, so both appear in the request URL.
     */
    @GET("/apps-pacientes/v2/customers/responsible")
    fun getResponsibleByCpf(
        @Header("Authorization") token: String,
        @Query("cpf") cpf: String,
        @Query("birthDate") birthdate: String
    ): Deferred<Response<CustomerResponsible>>

    /**
     * token is nullable here, unlike the other check-in calls. When it is null, Retrofit sends no
     * Authorization header.
     */
    @POST("/apps-pacientes/v2/check-in")
    fun postCheckIn(
        @Header("Authorization") token: String?,
        @Query("brandInitials") brandInitials: String,
        @Query("regional") regional: String,
        @Body data: CheckInRequest
    ): Deferred<Response<Unit>>

    @GET("/apps-pacientes/v2/check-in/requests/{requestId}/payment-type")
    fun getPaymentType(
        @Header("Authorization") token: String,
        @Path("requestId") requestId: String
    ): Deferred<Response<PaymentType>>

    /**
     * Coordinates are required strings under lat and long. Brand and regional are optional.
     */
    @GET("/apps-pacientes/v2/check-in/requests/{requestId}/units")
    fun getCareUnits(
        @Header("Authorization") token: String,
        @Path("requestId") requestId: String,
        @Query("brandInitials") brandInitials: String?,
        @Query("regional") regional: String?,
        @Query("lat") latitude: String,
        @Query("long") longitude: String
    ): Deferred<Response<PointOfCareUnits>>

    /**
     * Creates a customer from NewCustomerDataRequest and returns its ids as CustomerIdData.
     */
    @POST("/apps-pacientes/v2/check-in/customers")
    fun postNewCustomer(
        @Header("Authorization") token: String,
        @Body data: NewCustomerDataRequest
    ): Deferred<Response<CustomerIdData>>
}
