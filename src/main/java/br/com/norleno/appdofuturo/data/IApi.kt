/*
 * Declares the Retrofit endpoints of the patient app backend. They cover login, the exam catalog,
 * customer profile and photo, self-service totem check-in and tickets, notifications, home
 * content, encryption helpers and the virtual assistant. Every method returns a Deferred of a
 * retrofit2 Response, so the Retrofit instance needs a call adapter that produces Deferred. A
 * non-2xx status arrives as a Response with isSuccessful false rather than as an exception. Paths
 * that start with "/" resolve from the host root, not beneath any path in the base URL, and query
 * parameters passed as null are left out of the URL.
 */
package br.com.norleno.appdofuturo.data

import br.com.norleno.appdofuturo.domain.CheckInIdentificationUser
import br.com.norleno.appdofuturo.domain.ClientData
import br.com.norleno.appdofuturo.domain.ClosestUnityResponse
import br.com.norleno.appdofuturo.domain.CustomerData
import br.com.norleno.appdofuturo.domain.EncryptedValue
import br.com.norleno.appdofuturo.domain.ExamDetail
import br.com.norleno.appdofuturo.domain.ExamManual
import br.com.norleno.appdofuturo.domain.FraudConsentRequest
import br.com.norleno.appdofuturo.domain.HomeResponse
import br.com.norleno.appdofuturo.domain.InternalReview
import br.com.norleno.appdofuturo.domain.Notification
import br.com.norleno.appdofuturo.domain.NotificationResponse
import br.com.norleno.appdofuturo.domain.NotificationStatusResponse
import br.com.norleno.appdofuturo.domain.ReviewResponse
import br.com.norleno.appdofuturo.domain.UnitsAvailableResponse
import br.com.norleno.appdofuturo.domain.Vaccination
import br.com.norleno.appdofuturo.presentation.totem.medicalRequest.confirmationSendImage.TotemRequestConfirmationBody
import br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.model.TotemPasswordResponse
import br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.model.TotemRequest
import br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.model.TypeMedicalCareResponse
import br.com.norleno.core.model.FileRequest
import br.com.norleno.core.model.HealthMap
import br.com.norleno.login.domain.response.IdentityUserV2
import br.com.norleno.minhaagenda.domain.ScheduleTokenResponse
import br.com.norleno.perfil.domain.SocialNameRequest
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface IApi {
    /**
     * Both cpf and birthDate go in the query string of a GET, so they appear in the request URL;
     * the date is sent in whatever format the caller passes.
     */
    @GET("/apps-pacientes/v2/customers")
    fun doLoginByCpfAsync(
        @Query("cpf") cpf: String,
        @Query("birthDate") birthdate: String
    ): Deferred<Response<IdentityUserV2>>

    /**
     * Paging uses _limit and _offset, which default to the first 10 items. examIdList has no
     * default, so callers must pass it, and a null value drops it from the query.
     */
    @GET("/apps-pacientes/v2/v2/products")
    fun examManual(
        @Query("brandInitials") brandInitials: String,
        @Query("productDescription") examName: String,
        @Query("_limit") limit: Int = 10,
        @Query("_offset") offset: Int = 0,
        @Query("productId") examIdList: String?,
        @Query("regional") regionalInitials: String? = null
    ): Deferred<Response<List<ExamManual>>>

    /**
     * hasUnits defaults to true and is sent as the text "true". Passing null omits it, and the
     * same goes for a null regional, lat or long. Doubles are written in their toString form, for
     * example -23.5.
     */
    @GET("/apps-pacientes/v2/v2/products/{productId}/details")
    fun examDetail(
        @Path("productId") productId: Int,
        @Query("brandInitials") brandInitials: String,
        @Query("regional") regionalInitials: String? = null,
        @Query("lat") lat: Double? = null,
        @Query("long") lng: Double? = null,
        @Query("hasUnits") hasUnits: Boolean? = true
    ): Deferred<Response<ExamDetail?>>


    /**
     * This path has no leading slash, so Retrofit resolves it relative to the base URL's path,
     * unlike the other endpoints here; customerId is URL-encoded into the path.
     */
    @GET("apps-pacientes/v2/health-map/{customerId}")
    fun getHealthMap(@Path("customerId") customerId: String): Deferred<Response<HealthMap>>

    /**
     * The token is sent verbatim as the Authorization header, because Retrofit adds no scheme
     * prefix; the caller supplies the full header value.
     */
    @GET("/apps-pacientes/v2/customers/{clientId}")
    fun getClientData(
        @Header("Authorization") token: String, @Path("clientId") clientId: String
    ): Deferred<Response<ClientData>>

    /**
     * The CustomerData body is serialized by the configured converter; the Unit result means only
     * the status and headers of the reply matter.
     */
    @PATCH("/apps-pacientes/v2/customers/{customerId}")
    fun updateCustomerData(
        @Header("Authorization") token: String,
        @Path("customerId") customerId: String,
        @Body customerData: CustomerData
    ):Deferred<Response<Unit>>

    /**
     * This is a PUT to customers/data, not a DELETE, and the SocialNameRequest body alone decides
     * what the server changes.
     */
    @PUT("/apps-pacientes/v2/customers/data")
    fun deleteSocialName(@Header("Authorization") token: String, @Body request:SocialNameRequest): Deferred<Response<Unit>>

    /**
     * Only regional has a default. A null regional is left out of the query, while the other five
     * values are always sent.
     */
    @GET("/apps-pacientes/v2/self-service/checkin")
    fun getCheckInIdentificationUser(
        @Query("foreigner") foreign: Boolean,
        @Query("document") document: String,
        @Query("birthDate") birthDate: String,
        @Query("unitId") unitId: Int,
        @Query("brandInitials") brandInitials: String,
        @Query("regional") regional: String? = null
    ): Deferred<Response<CheckInIdentificationUser>>

    /**
     * Unlike most calls here, regional is non-null and always sent; the response type is nullable
     * because the body may be absent.
     */
    @GET("/apps-pacientes/v2/self-service/units/{unitId}/setup")
    fun getTypesOfService(
        @Path("unitId") unitId: Int,
        @Query("brandInitials") brandInitials: String,
        @Query("regional") regional: String
    ): Deferred<Response<TypeMedicalCareResponse?>>

    /**
     * Calls the same GET schedule/auth endpoint as requestScheduleToken; a null brandInitials
     * omits that query.
     */
    @GET("/apps-pacientes/v2/schedule/auth")
    fun getDigitalScheduleToken(
        @Query("customerId") customerId: String,
        @Query("brandInitials") brandInitials: String? = null
    ): Deferred<Response<ScheduleTokenResponse>>

    /**
     * Marks every notification of the customer as read in one PATCH with no body, whereas
     * readNotification targets a single notification.
     */
    @PATCH("/apps-pacientes/v2/notification/customer/{customerId}/read")
    fun allReadNotification(
        @Path("customerId") customerId: String,
        @Query("brandInitials") brandInitials: String,
        @Query("regional") regional: String
    ): Deferred<Response<Unit>>

    @POST("/apps-pacientes/v2/evaluation")
    fun sendInternalReview(@Body review: InternalReview?): Deferred<Response<ReviewResponse>>

    @GET("/apps-pacientes/v2/notification-status")
    fun getNotificationStatus(
        @Query("brandInitials") brandInitials: String,
        @Query("regional") regional: String,
        @Query("customerId") customerId: String
    ): Deferred<Response<NotificationStatusResponse>>

    @GET("/apps-pacientes/v2/notification")
    fun getNotificationListByCostumerId(
        @Query("brandInitials") brandInitials: String,
        @Query("regional") regional: String,
        @Query("customerId") customerId: String
    ): Deferred<Response<List<NotificationResponse>>>

    /**
     * Coordinates are passed as Strings, so the caller controls their formatting; only lat is
     * required.
     */
    @GET("/apps-pacientes/v2/geolocation/nearest-unit")
    fun getClosestUnity(
        @Query("lat") lat: String,
        @Query("long") lng: String? = null,
        @Query("brandInitials") brandInitials: String? = null,
        @Query("regional") regional: String? = null
    ): Deferred<Response<ClosestUnityResponse?>>

    /**
     * Besides lat, excludeNearestUnit is the only required filter, and its Int id is sent as a
     * plain number.
     */
    @GET("/apps-pacientes/v2/check-appointment-location")
    fun getUnitsAvailable(
        @Query("lat") lat: String,
        @Query("long") lng: String? = null,
        @Query("brandInitials") brandInitials: String? = null,
        @Query("regional") regional: String? = null,
        @Query("excludeNearestUnit") excludeNearestUnitId: Int
    ): Deferred<Response<List<UnitsAvailableResponse>>>

    /**
     * Both ids go into the path and deviceId into the query. deleteTotemPassword addresses a
     * ticket by deviceId, brand and regional only, with no ticket id. A null totem body throws
     * before sending.
     */
    @POST("/apps-pacientes/v2/self-service/units/{unitId}/queue/{queueId}/ticket")
    fun generatePasswordTotem(
        @Path("unitId") unitId: Int,
        @Path("queueId") queueId: Int,
        @Query("brandInitials") brandInitials: String,
        @Query("deviceId") deviceId: String,
        @Query("regional") regional: String,
        @Body totem: TotemRequest?
    ): Deferred<Response<TotemPasswordResponse?>>

    @DELETE("/apps-pacientes/v2/self-service/ticket")
    fun deleteTotemPassword(
        @Query("deviceId") deviceId: String,
        @Query("brandInitials") brandInitials: String,
        @Query("regional") regional: String
    ): Deferred<Response<Unit>>

    /**
     * All four filters are optional and dropped when null; getMoreComponents calls the banners
     * path and returns the same HomeResponse type.
     */
    @GET("/apps-pacientes/v2/home")
    fun getHomeComponents(
        @Query("customerId") customerId: String? = null,
        @Query("brandInitials") brandInitials: String? = null,
        @Query("regional") regional: String? = null,
        @Query("deviceId") deviceId: String? = null,
    ): Deferred<Response<HomeResponse>>

    @GET("/apps-pacientes/v2/home/banners")
    fun getMoreComponents(
        @Query("brandInitials") brandInitials: String? = null,
        @Query("regional") regional: String? = null
    ): Deferred<Response<HomeResponse>>

    @GET("/apps-pacientes/v2/schedule/auth")
    fun requestScheduleToken(
        @Query("customerId") customerId: String,
        @Query("brandInitials") brandId:String? = null
    ): Deferred<Response<ScheduleTokenResponse>>

    /**
     * The plain value travels in the query string, whereas encryptList posts its values in a body.
     */
    @GET("/apps-pacientes/v2/utils/encrypt")
    fun encrypt(
        @Query("value") value: String
    ): Deferred<Response<EncryptedValue>>

    /**
     * The array is serialized by the converter as the request body, and the reply is read as a
     * String-to-String map.
     */
    @POST("/apps-pacientes/v2/utils/encrypt-v2")
    fun encryptList(
        @Body value: Array<String>
    ): Deferred<Response<Map<String, String>>>

    /**
     * A null requestBody throws IllegalArgumentException before anything is sent.
     */
    @POST("/apps-pacientes/v2/self-service/units/{unitId}/medical-order")
    fun sendImagesTotem(
        @Path("unitId") unitId: Int,
        @Query("brandInitials") brandInitials: String,
        @Query("regional") regional: String,
        @Body requestBody: TotemRequestConfirmationBody?
    ): Deferred<Response<Unit>>

    /**
     * GET, POST, PATCH and DELETE share the customers/{customerId}/files path. GET and DELETE
     * choose the file by the fileCategory query, while POST and PATCH send a FileRequest body
     * instead.
     */
    @GET("/apps-pacientes/v2/customers/{customerId}/files")
    fun getImageProfile(
        @Path("customerId") customerId: String,
        @Query("fileCategory") fileCategory: String
    ): Deferred<Response<FileRequest>>

    @POST("/apps-pacientes/v2/customers/{customerId}/files")
    fun saveImageProfile(
        @Path("customerId") customerId: String,
        @Body fileRequest: FileRequest
    ): Deferred<Response<Unit>>

    @PATCH("/apps-pacientes/v2/customers/{customerId}/files")
    fun updateImageProfile(
        @Path("customerId") customerId: String,
        @Body fileRequest: FileRequest
    ): Deferred<Response<Unit>>

    @DELETE("/apps-pacientes/v2/customers/{customerId}/files")
    fun removeImageProfile(
        @Path("customerId") customerId: String,
        @Query("fileCategory") fileCategory: String
    ): Deferred<Response<Unit>>

    @GET("/apps-pacientes/v2/vaccination-card/{customerId}")
    fun getVaccinationCard(
        @Path("customerId") customerId: String? = null
    ): Deferred<Response<List<Vaccination>>>

    /**
     * The path is the plural "notifications", which is a different endpoint from the
     * "notification" paths above. A null customerId leaves the query out.
     */
    @GET("/apps-pacientes/v2/notifications")
    fun notification(
        @Query("brandInitials") brandInitials: String,
        @Query("customerId") customerId: String?
    ): Deferred<Response<List<Notification>>>

    @PATCH("/apps-pacientes/v2/notification/{notificationId}/customer/{costumerId}/read")
    fun readNotification(
        @Path("notificationId") notificationId: String,
        @Path("costumerId") customerId: String,
        @Body body: Map<String, @JvmSuppressWildcards  Boolean>
    ): Deferred<Response<Unit>>

    @POST("/apps-pacientes/v2/consent-fraud")
    fun postConsentFraud(
        @Body fraudConsentRequest: FraudConsentRequest?
    ): Deferred<Response<Unit>>

    /**
     * The body comes back as a raw ResponseBody with no converter applied, so the caller parses it
     * and should close it.
     */
    @GET("/apps-pacientes/v2/virtual-assistant/{costumerId}")
    fun getChatUrl(@Path("costumerId") customerId: String): Deferred<Response<ResponseBody>>
}
