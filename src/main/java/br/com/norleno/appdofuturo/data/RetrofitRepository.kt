/*
 * Wraps each call of the injected IApi client in a cold Flow that, when collected, creates the
 * Retrofit Deferred, awaits the Response and emits one Result: the body on a success status, or a
 * typed exception for each known HTTP error status. The exception for each status is chosen per
 * method from the same set, with GenericException for any status no branch names. Failures thrown
 * while awaiting become NoInternetConnectionException or GenericException. Which statuses count as
 * success differs per method (200/206, 200/201, 200–201 plus 206, 200–204), and a success status
 * with a null body emits nothing, so the flow completes empty. Nothing is requested until a
 * collector starts the flow, and each new collection builds a new call.
 */
package br.com.norleno.appdofuturo.data

import android.content.Context
import android.net.ConnectivityManager
import br.com.norleno.appdofuturo.domain.CheckInIdentificationUser
import br.com.norleno.appdofuturo.domain.ClientData
import br.com.norleno.appdofuturo.domain.ClosestUnityResponse
import br.com.norleno.appdofuturo.domain.CustomerData
import br.com.norleno.appdofuturo.domain.ExamDetail
import br.com.norleno.appdofuturo.domain.ExamManual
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
import br.com.norleno.appdofuturo.utils.InternetNoConnectionException
import br.com.norleno.core.exceptions.ConflictException
import br.com.norleno.core.exceptions.ExpiredTokenException
import br.com.norleno.core.exceptions.ForbiddenException
import br.com.norleno.core.exceptions.GenericException
import br.com.norleno.core.exceptions.InternalServerErrorException
import br.com.norleno.core.exceptions.NoContentException
import br.com.norleno.core.exceptions.NotFoundException
import br.com.norleno.core.exceptions.PreConditionException
import br.com.norleno.core.exceptions.UnauthorizedException
import br.com.norleno.core.model.FileRequest
import br.com.norleno.core.model.HealthMap
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.login.domain.response.IdentityUserV2
import br.com.norleno.minhaagenda.domain.ScheduleTokenResponse
import br.com.norleno.perfil.domain.SocialNameRequest
import dagger.hilt.android.qualifiers.ApplicationContext
import java.net.HttpURLConnection
import javax.inject.Inject
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Built by Hilt; the application context is read only by the connectivity check in
 * updateCustomerData, while every other method goes through the internal retrofit client, which
 * code in the same module can also reach directly.
 */
class RetrofitRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    internal val retrofit: IApi,
) : IRetrofitRepository {

    /**
     * Several constant groups below hold the same numbers under different names; each method reads
     * one group, so when changing a status mapping, edit the group that method actually uses.
     */
    companion object {
        const val EXAM_MANUAL_LIMIT = 10
        /**
         * updateCustomerData compares a caught throwable's message against this exact text, so
         * changing it changes which failures map to InternetNoConnectionException.
         */
        const val NO_INTERNET_CONNECTION = "No internet connection"

        /**
         * Public status codes read by most of the methods in their when branches; because they are
         * not private, other classes can also refer to them through RetrofitRepository.
         */
        const val SUCCESS = 200
        const val NOT_FOUND = 404
        const val FORBIDDEN = 403
        const val INTERNAL_SERVER = 500
        const val PRE_CONDITION = 412
        const val CONFLICT = 409
        const val UNAUTHORIZED = 401
        const val NO_CONTENT = 204
        const val SUCCESS_PARTIAL = 206
        const val CREATED = 201

        // Response codes constants
        private const val RESPONSE_CODE_200 = 200
        /**
         * These private codes, together with RESPONSE_CODE_200 above, are read only by
         * getHomeComponents, so renaming or removing one affects that method alone.
         */
        private const val RESPONSE_CODE_204 = 204
        private const val RESPONSE_CODE_206 = 206
        private const val RESPONSE_CODE_401 = 401
        private const val RESPONSE_CODE_403 = 403
        private const val RESPONSE_CODE_404 = 404
        private const val RESPONSE_CODE_409 = 409
        private const val RESPONSE_CODE_412 = 412
        private const val RESPONSE_CODE_500 = 500

        /**
         * SUCCESS_CODE_START..SUCCESS_CODE_END is the inclusive range 200..201: a 201 matches it,
         * while a 206 does not and must be handled by its own branch, or it falls through to
         * GenericException.
         */
        private const val SUCCESS_CODE_START = 200
        private const val SUCCESS_CODE_END = 201
        /**
         * Read only by sendInternalReview, which uses it to accept 206 after the 200..201 range
         * branch.
         */
        private const val SUCCESS_CODE_SUCCESS_PARTIAL_CONTENT = 206

        /**
         * This group is read only by getClosestUnity.
         */
        private const val OK_CODE: Int = 200
        private const val SUCCESS_HTTP_201_CODE: Int = 201
        private const val SUCCESS_HTTP_204_CODE: Int = 204
        private const val SUCCESS_HTTP_206_CODE: Int = 206
        private const val CLIENT_ERROR_HTTP_403_CODE: Int = 403
        private const val CLIENT_ERROR_HTTP_404_CODE: Int = 404
        private const val CLIENT_ERROR_HTTP_409_CODE: Int = 409
        private const val ERROR_HTTP_500_CODE: Int = 500
        private const val CLIENT_ERROR_HTTP_412_CODE: Int = 412
        private const val CLIENT_ERROR_HTTP_401_CODE: Int = 401

        /**
         * Aliases of the java.net.HttpURLConnection fields, holding the numbers 200, 201, 204,
         * 401, 403, 404, 409, 412 and 500; only updateCustomerData reads them.
         */
        private const val HTTP_OK = HttpURLConnection.HTTP_OK
        private const val HTTP_CREATED = HttpURLConnection.HTTP_CREATED
        private const val HTTP_NO_CONTENT = HttpURLConnection.HTTP_NO_CONTENT
        private const val HTTP_UNAUTHORIZED = HttpURLConnection.HTTP_UNAUTHORIZED
        private const val HTTP_FORBIDDEN = HttpURLConnection.HTTP_FORBIDDEN
        private const val HTTP_NOT_FOUND = HttpURLConnection.HTTP_NOT_FOUND
        private const val HTTP_CONFLICT = HttpURLConnection.HTTP_CONFLICT
        private const val HTTP_PRE_CONDITION = HttpURLConnection.HTTP_PRECON_FAILED
        private const val HTTP_INTERNAL_SERVER = HttpURLConnection.HTTP_INTERNAL_ERROR
    }

    // Sends the totem images and maps the HTTP status of the response to a result.
    override suspend fun sendImagesTotem(
        brandInitials: String,
        regional: String,
        unitId: Int,
        requestBody: TotemRequestConfirmationBody?
    ): Flow<Result<Unit>> = flow {
        // The call is built before the try, so only awaiting the Deferred is guarded; an exception
        // thrown while building the call reaches the collector instead of becoming a failed
        // Result.
        val call = retrofit.sendImagesTotem(unitId, brandInitials, regional, requestBody)
        // Because the catch block ends in return@flow, its type is Nothing and response is a plain
        // Response; without that return, response would widen to Any and the code below would not
        // compile.
        val response = try {
            call.await()
        } catch (throwable: Throwable) {
            // Only a NoInternetConnectionException keeps its type (as a new instance); every other
            // throwable from await is reduced to a GenericException.
            if (throwable is NoInternetConnectionException) {
                emit(Result.failure(NoInternetConnectionException()))
            } else {
                emit(Result.failure(GenericException()))
            }
            // Ends the flow after the single failure value, so no status mapping runs for a call
            // that never produced a response.
            return@flow
        }
        // Unlike the other methods, the status mapping sits outside the try, so an exception
        // thrown here by body() or by a downstream emit propagates to the collector rather than
        // being turned into a GenericException.
        when (response.code()) {
            // 200, 201 and 206 each count as success; if the body is null, nothing is emitted and
            // the collector sees the flow finish without a value.
            SUCCESS -> response.body()?.let { emit(Result.success(it)) }
            CREATED -> response.body()?.let { emit(Result.success(it)) }
            SUCCESS_PARTIAL -> response.body()?.let { emit(Result.success(it)) }
            FORBIDDEN -> emit(Result.failure(ForbiddenException()))
            NOT_FOUND -> emit(Result.failure(NotFoundException()))
            CONFLICT -> emit(Result.failure(ConflictException()))
            INTERNAL_SERVER -> emit(Result.failure(InternalServerErrorException()))
            UNAUTHORIZED -> emit(Result.failure(UnauthorizedException()))
            // A 204 is reported as a failure with NoContentException, not as an empty success.
            NO_CONTENT -> emit(Result.failure(NoContentException()))
            PRE_CONDITION -> emit(Result.failure(PreConditionException()))
            else -> emit(Result.failure(GenericException()))
        }
    }

    // Maps the HTTP status of the delete call to emitted Result values.
    override suspend fun deleteTotemPassword(
        deviceId: String,
        brandInitials: String,
        regional: String
    ): Flow<Result<Unit>> {
        return flow {
            val call = retrofit.deleteTotemPassword(
                deviceId,
                brandInitials,
                regional
            )

            // Here the await and the whole status mapping sit inside one try, so any exception
            // thrown while mapping is also reduced to GenericException by the catch below.
            try {
                val response = call.await()
                when (response.code()) {
                    // Only 200 and 206 count as success here; a 201, for example, matches no
                    // branch and becomes GenericException.
                    SUCCESS, SUCCESS_PARTIAL -> {
                        val delete = response.body()
                        delete?.let { emit(Result.success(it)) }
                    }
                    NO_CONTENT -> {
                        emit(Result.failure(NoContentException()))
                    }
                    UNAUTHORIZED -> {
                        emit(Result.failure(UnauthorizedException()))
                    }
                    CONFLICT -> {
                        emit(Result.failure(ConflictException()))
                    }
                    PRE_CONDITION -> {
                        emit(Result.failure(PreConditionException()))
                    }
                    INTERNAL_SERVER -> {
                        emit(Result.failure(InternalServerErrorException()))
                    }
                    FORBIDDEN -> {
                        emit(Result.failure(ForbiddenException()))
                    }
                    NOT_FOUND -> {
                        emit(Result.failure(NotFoundException()))
                    }
                    else -> emit(Result.failure(GenericException()))
                }
            } catch (e: Throwable) {
                // A NoInternetConnectionException is re-created as a new instance, and every other
                // throwable, whatever its type, collapses into GenericException.
                when (e) {
                    is NoInternetConnectionException -> emit(Result.failure(NoInternetConnectionException()))
                    else -> emit(Result.failure(GenericException()))
                }
            }
        }
    }

    

    

    /**
     * Requests a totem password and turns the HTTP response into a flow of results.
     */
    override suspend fun generatePasswordTotem(
        unitId: Int,
        queueId: Int,
        brandInitials: String,
        deviceId: String,
        regional: String
    ): Flow<Result<TotemPasswordResponse>> = flow {
        // Every request carries the same body with accessType set to 1, whatever arguments the
        // caller passes.
        val request = TotemRequest(
            accessType = 1
        )
        // Named arguments bind each value to the IApi parameter of the same name, so the order of
        // these lines does not matter.
        val deferred = retrofit.generatePasswordTotem(
            unitId = unitId,
            queueId = queueId,
            brandInitials = brandInitials,
            deviceId = deviceId,
            regional = regional,
            totem = request,
        )
        try {
            val response = deferred.await()

            when (response.code()) {
                SUCCESS -> {
                    response.body()?.let {
                        // A 200 whose password is empty or only whitespace, for example "  ", is
                        // reported as NoContentException; a null body emits nothing.
                        if (it.password.isNotBlank()) {
                            emit(Result.success(it))
                        } else {
                            emit(Result.failure(NoContentException()))
                        }
                    }
                }
                NO_CONTENT -> emit(Result.failure(NoContentException()))

                // A 206 emits the body without the blank-password check applied to 200, so a 206
                // can deliver an empty password as a success.
                SUCCESS_PARTIAL -> {
                    response.body()?.let {
                        emit(Result.success(it))
                    }
                }

                else -> {
                    // Reached for every code other than 200, 204 and 206; a second when on the
                    // same code maps the remaining known error statuses.
                    when (response.code()) {
                        UNAUTHORIZED -> emit(Result.failure(UnauthorizedException()))
                        NOT_FOUND -> emit(Result.failure(NotFoundException()))
                        FORBIDDEN -> emit(Result.failure(ForbiddenException()))
                        INTERNAL_SERVER -> emit(Result.failure(InternalServerErrorException()))
                        PRE_CONDITION -> emit(Result.failure(PreConditionException()))
                        CONFLICT -> emit(Result.failure(ConflictException()))
                        else -> emit(Result.failure(GenericException()))
                    }
                }
            }
        } catch (e: Throwable) {
            // Only the type is checked; the caught exception's own message and cause are dropped,
            // since a fresh instance is emitted.
            if (e is NoInternetConnectionException) {
                emit(Result.failure(NoInternetConnectionException()))
            } else {
                emit(Result.failure(GenericException()))
            }
        }
    }

    

    // Calls the API and turns the response code, or the error, into a result emitted by the flow.
    override suspend fun getTypesOfService(unitId:Int, brandInitials:String, regional:String): Flow<Result<TypeMedicalCareResponse>> = flow {
        // The Deferred is created outside the try, so only awaiting it and mapping the status are
        // guarded.
        val typesOfService = retrofit.getTypesOfService(unitId, brandInitials, regional)
        try {
            val response = typesOfService.await()

            when (response.code()) {
                // 200 and 206 are success; 201 falls through to GenericException.
                SUCCESS, SUCCESS_PARTIAL -> {
                    // body() is read twice; the null check on the first read is what keeps the !!
                    // on the second from throwing.
                    if (response.body() != null) {
                        emit(Result.success(response.body()!!))
                    }
                }
                NO_CONTENT -> emit(
                    Result.failure(
                        NoContentException()
                    )
                )
                UNAUTHORIZED -> {
                    emit(Result.failure(UnauthorizedException()))
                }
                CONFLICT -> {
                    emit(Result.failure(ConflictException()))
                }
                PRE_CONDITION -> {
                    emit(Result.failure(PreConditionException()))
                }
                INTERNAL_SERVER -> {
                    emit(Result.failure(InternalServerErrorException()))
                }
                FORBIDDEN -> {
                    emit(Result.failure(ForbiddenException()))
                }
                NOT_FOUND -> {
                    emit(Result.failure(NotFoundException()))
                }
                else -> {
                    emit(Result.failure(GenericException()))
                }
            }
        } catch (throwable: Throwable) {
            if (throwable is NoInternetConnectionException)
            {
                emit(Result.failure(NoInternetConnectionException()))
            } else {
                emit(Result.failure(GenericException()))
            }
        }
    }

    

    /**
     * The customer id is the only value passed to the API here.
     */
    override suspend fun getChatUrl(
        customerId: String,
        accessToken: String,
    ): Flow<Result<ResponseBody>> =
        flow {
            try {
                // Building the call, awaiting it and mapping the status all run inside the try, so
                // an exception from any of these steps becomes a failed Result.
                retrofit.getChatUrl(customerId = customerId).await().let { responseAPI ->
                    when (val responseCode: Int = responseAPI.code()) {
                        // HTTP_PARTIAL is 206, so this branch accepts the same 200 and 206 codes
                        // that SUCCESS and SUCCESS_PARTIAL name elsewhere.
                        HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_PARTIAL -> {
                            responseAPI.body()
                                ?.let {
                                    emit(Result.success(it))
                                }
                        }

                        HttpURLConnection.HTTP_NO_CONTENT -> emit(Result.failure(exception = NoContentException()))
                        HttpURLConnection.HTTP_UNAUTHORIZED -> emit(Result.failure(exception = UnauthorizedException()))
                        HttpURLConnection.HTTP_CONFLICT -> emit(Result.failure(exception = ConflictException()))
                        HttpURLConnection.HTTP_PRECON_FAILED -> emit(Result.failure(exception = PreConditionException()))
                        HttpURLConnection.HTTP_INTERNAL_ERROR -> emit(Result.failure(exception = InternalServerErrorException()))
                        HttpURLConnection.HTTP_FORBIDDEN -> emit(Result.failure(exception = ForbiddenException()))
                        HttpURLConnection.HTTP_NOT_FOUND -> emit(Result.failure(exception = NotFoundException()))
                        else -> emit(Result.failure(exception = GenericException()))
                    }
                }
            } catch (throwable: Throwable) {
                if (throwable is NoInternetConnectionException) {
                    emit(Result.failure(exception = NoInternetConnectionException()))
                } else {
                    emit(Result.failure(exception = GenericException()))
                }
            }
        }

    /**
     * The flow body emits nothing itself and delegates to readNotificationFlow;
     * this@RetrofitRepository is needed because inside flow a bare this is the FlowCollector.
     */
    override suspend fun readNotification(
        notificationId: String,
        customerId: String,
        isReadNotification: Boolean,
    ): Flow<Result<Unit>> = flow {
        // The flag travels in the body as {"read": flag}: true marks the notification read and
        // false marks it unread.
        readNotificationFlow(this@RetrofitRepository, isReadNotification, notificationId, customerId)
    }

    // Marks all notifications as read and emits the outcome of the call as a Result.
    override suspend fun allReadNotification(
        customerId: String,
        brandInitials: String,
        regional: String
    ): Flow<Result<Unit>> = flow {
        // with makes the Deferred the receiver, so the bare await() below awaits this call.
        with(
            retrofit.allReadNotification(
                customerId = customerId,
                brandInitials = brandInitials,
                regional = regional
            )
        ) {
            try {
                val response = await()
                when (response.code()) {
                    HttpURLConnection.HTTP_OK,
                    HttpURLConnection.HTTP_PARTIAL -> response.body()?.let { data ->
                        emit(Result.success(data))
                    }

                    // NO_CONTENT and HttpURLConnection.HTTP_NO_CONTENT are both 204, so mixing the
                    // two constant groups in one when does not change which branch matches.
                    NO_CONTENT -> emit(
                        Result.failure(NoContentException())
                    )

                    HttpURLConnection.HTTP_UNAUTHORIZED -> emit(
                        Result.failure(UnauthorizedException())
                    )

                    HttpURLConnection.HTTP_CONFLICT -> emit(
                        Result.failure(ConflictException())
                    )

                    HttpURLConnection.HTTP_PRECON_FAILED -> emit(
                        Result.failure(PreConditionException())
                    )

                    HttpURLConnection.HTTP_INTERNAL_ERROR -> emit(
                        Result.failure(InternalServerErrorException())
                    )

                    HttpURLConnection.HTTP_FORBIDDEN -> emit(
                        Result.failure(ForbiddenException())
                    )

                    HttpURLConnection.HTTP_NOT_FOUND -> emit(
                        Result.failure(NotFoundException())
                    )

                    else -> emit(Result.failure(GenericException()))
                }
            } catch (e: Throwable) {
                when (e) {
                    is NoInternetConnectionException -> emit(
                        Result.failure(NoInternetConnectionException())
                    )

                    else -> emit(
                        Result.failure(GenericException())
                    )
                }
            }
        }
    }

    

    // Fetches a customer's notification list and turns the outcome into a flow of
    // results, mapping each HTTP status code and network failure to its error.
    override suspend fun getNotificationListByCostumerId(
        customerId: String,
        regional: String,
        brandInitials: String
    ): Flow<Result<List<NotificationResponse>>> {
        return flow {
            // The call is built before the try; an exception thrown while building it reaches the
            // collector directly.
            val notificationListByCostumerId = retrofit
                .getNotificationListByCostumerId(
                    brandInitials = brandInitials,
                    regional = regional,
                    customerId = customerId
                )
            try {
                val response = notificationListByCostumerId.await()

                when (response.code()) {
                    // 206 and 200 emit the list as a success; the order of the two constants
                    // within the branch has no effect.
                    SUCCESS_PARTIAL, SUCCESS -> {
                        response.body()?.let {
                            emit(Result.success(it))
                        }
                    }
                    // An empty 204 response is reported as a failure, so collectors never receive
                    // an empty list for it.
                    NO_CONTENT -> {
                        emit(Result.failure(NoContentException()))
                    }
                    UNAUTHORIZED -> {
                        emit(Result.failure(UnauthorizedException()))
                    }
                    FORBIDDEN -> {
                        emit(Result.failure(ForbiddenException()))
                    }
                    NOT_FOUND -> {
                        emit(Result.failure(NotFoundException()))
                    }
                    CONFLICT -> {
                        emit(Result.failure(ConflictException()))
                    }
                    PRE_CONDITION -> {
                        emit(Result.failure(PreConditionException()))
                    }
                    INTERNAL_SERVER -> {
                        emit(Result.failure(InternalServerErrorException()))
                    }
                    else -> {
                        emit(Result.failure(GenericException()))
                    }
                }
            } catch (e: Throwable) {
                when (e) {
                    is NoInternetConnectionException -> {
                        emit(Result.failure(NoInternetConnectionException()))
                    }
                    else -> {
                        emit(Result.failure(GenericException()))
                    }
                }
            }
        }
    }

    

    override suspend fun getNotificationStatus(
        customerId: String,
        regional: String,
        brandInitials: String
    ): Flow<Result<NotificationStatusResponse>> = flow {
        val notificationStatus =
            retrofit.getNotificationStatus(
                brandInitials = brandInitials,
                regional = regional,
                customerId = customerId
            )

        try {
            //await retrofit method
            val response = notificationStatus.await()

            when (response.code()) {
                // If body() is null, the first let yields null, the second let is skipped, and
                // nothing is emitted for this status.
                SUCCESS, SUCCESS_PARTIAL -> response.body()?.let { Result.success(it) }?.let { emit(it) }

                // The explicit type argument fixes Result's type, because the failure is built
                // before let passes it to emit.
                NO_CONTENT -> Result.failure<NotificationStatusResponse>(NoContentException()).let { emit(it) }
                UNAUTHORIZED -> Result.failure<NotificationStatusResponse>(UnauthorizedException())
                    .let { emit(it) }

                CONFLICT -> Result.failure<NotificationStatusResponse>(ConflictException()).let { emit(it) }
                PRE_CONDITION -> Result.failure<NotificationStatusResponse>(PreConditionException())
                    .let { emit(it) }

                INTERNAL_SERVER -> Result.failure<NotificationStatusResponse>(InternalServerErrorException())
                    .let { emit(it) }

                FORBIDDEN -> Result.failure<NotificationStatusResponse>(ForbiddenException()).let { emit(it) }
                NOT_FOUND -> Result.failure<NotificationStatusResponse>(NotFoundException()).let { emit(it) }

                else -> {
                    Result.failure<NotificationStatusResponse>(GenericException()).let {
                        emit(it)
                    }
                }
            }
        } catch (noInternetConnectionException: NoInternetConnectionException) {
            Result.failure<NotificationStatusResponse>(NoInternetConnectionException())
                .let {
                    emit(it)
                }
        } catch (throwable: Throwable) {
            Result.failure<NotificationStatusResponse>(GenericException()).let {
                emit(it)
            }
        }
    }

    override suspend fun getCosmicComponents(
        customerId: String?,
        brandInitials: String,
        regionalInitials: String?,
        isMore: Boolean,
        deviceId: String
    ): Flow<Result<HomeResponse>> {
        // isMore selects the source: getMoreComponents uses only the brand and regional initials,
        // while getHomeComponents also sends customerId and deviceId.
        return if (isMore) {
            getMoreComponents(brandInitials, regionalInitials)
        } else {
            getHomeComponents(customerId, brandInitials, regionalInitials, deviceId)
        }
    }

    

    override suspend fun getHomeComponents(
        customerId: String?,
        brandInitials: String,
        regionalInitials: String?,
        deviceId: String
    ): Flow<Result<HomeResponse>> = flow {
        // The nullable customerId and regionalInitials are forwarded to the API as they are,
        // without null checks here.
        val homeComponents = retrofit.getHomeComponents(
            customerId,
            brandInitials,
            regionalInitials,
            deviceId
        )
        try {
            val response = homeComponents.await()

            // A successful response without a body emits nothing
            when(response.code()) {
                // This method is the only one that reads the RESPONSE_CODE_ constants; the
                // branches cover the same numbers as SUCCESS and the others, so only 200 and 206
                // are success.
                RESPONSE_CODE_500 -> emit(Result.failure(InternalServerErrorException()))
                RESPONSE_CODE_200 -> response.body()?.let { emit(Result.success(it)) }
                RESPONSE_CODE_206 -> response.body()?.let { emit(Result.success(it)) }
                RESPONSE_CODE_204 -> emit(Result.failure(NoContentException()))
                RESPONSE_CODE_401 -> emit(Result.failure(UnauthorizedException()))
                RESPONSE_CODE_403 -> emit(Result.failure(ForbiddenException()))
                RESPONSE_CODE_404 -> emit(Result.failure(NotFoundException()))
                RESPONSE_CODE_409 -> emit(Result.failure(ConflictException()))
                RESPONSE_CODE_412 -> emit(Result.failure(PreConditionException()))
                else -> emit(Result.failure(GenericException()))
            }

        } catch (e: Throwable) {
            if (e is NoInternetConnectionException) {
                emit(Result.failure(NoInternetConnectionException()))
            } else {
                emit(Result.failure(GenericException()))
            }
        }
    }

    // Fetch more home components
    override suspend fun getMoreComponents(
        brandInitials: String, regionalInitials: String?
    ): Flow<Result<HomeResponse>> = flow {
        // Only the brand and regional initials are sent; no customer or device id reaches this
        // call.
        val moreComponents = retrofit.getMoreComponents(
            brandInitials, regionalInitials
        )
        try {
            val response = moreComponents.await()
            when (response.code()) {

                SUCCESS, SUCCESS_PARTIAL -> {
                    response.body()?.let { emit(Result.success(it)) }
                }

                NO_CONTENT -> emit(Result.failure(NoContentException()))
                UNAUTHORIZED -> emit(Result.failure(UnauthorizedException()))
                CONFLICT -> emit(Result.failure(ConflictException()))
                PRE_CONDITION -> emit(Result.failure(PreConditionException()))
                INTERNAL_SERVER -> emit(Result.failure(InternalServerErrorException()))
                FORBIDDEN -> emit(Result.failure(ForbiddenException()))
                NOT_FOUND -> emit(Result.failure(NotFoundException()))
                else -> emit(Result.failure(GenericException()))
            }

        } catch (e: Throwable) {
            when(e) {
                is NoInternetConnectionException -> emit(Result.failure(NoInternetConnectionException()))
                else -> emit(Result.failure(GenericException()))
            }
        }
    }

    // Get notification
    override suspend fun getNotification(customerId: String): Flow<Result<List<Notification>>> = flow {
        // The bare this is the FlowCollector, so getNotificationCollector receives the collector
        // to emit into, unlike readNotification and postConsentFraud, which pass the repository.
        getNotificationCollector(customerId, this)
    }

    // Post fraud consent
    override suspend fun postConsentFraud(customerId: String): Flow<Result<Unit>> = flow {
        // this@RetrofitRepository passes the repository, not the flow's collector, to
        // collectPostConsentFraud.
        collectPostConsentFraud(customerId, this@RetrofitRepository)
    }

    // Get exam manual
    override suspend fun getExamManual(
        page: Int, brandInitials: String, search: String?, examIdList: String?, regionalInitials: String?
    ): Flow<Result<List<ExamManual>>> = flow {
        // The collector is passed first, and search comes before brandInitials, an order that
        // differs from this method's own parameter list.
        examManualFlow(this, page, search, brandInitials, examIdList, regionalInitials)
    }

    // Emits the exam detail lookup's outcome as a Result, mapping HTTP status codes
    // and network failures to the matching exception.
    override suspend fun getExamDetail(
        productId: Int,
        brandInitials: String,
        regionalInitials: String?,
        lat: Double?,
        lng: Double?
    ): Flow<Result<ExamDetail>> = flow {
        // The nullable regional initials and coordinates are forwarded as given; the call is built
        // before the try.
        val call =
            retrofit.examDetail(productId, brandInitials, regionalInitials, lat, lng)
        try {
            val result = call.await()
            when (result.code()) {
                HttpURLConnection.HTTP_NO_CONTENT -> emit(Result.failure(NoContentException()))
                HttpURLConnection.HTTP_UNAUTHORIZED -> emit(Result.failure(UnauthorizedException()))
                HttpURLConnection.HTTP_CONFLICT -> emit(Result.failure(ConflictException()))
                HttpURLConnection.HTTP_PRECON_FAILED -> emit(Result.failure(PreConditionException()))
                HttpURLConnection.HTTP_INTERNAL_ERROR -> emit(Result.failure(InternalServerErrorException()))
                HttpURLConnection.HTTP_FORBIDDEN -> emit(Result.failure(ForbiddenException()))
                HttpURLConnection.HTTP_NOT_FOUND -> emit(Result.failure(NotFoundException()))
                // 200 and 206 are success; being listed after the error codes does not matter,
                // since each constant is distinct.
                HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_PARTIAL -> {
                    result.body()?.let {
                        emit(Result.success(it))
                    }
                }
                else -> emit(Result.failure(GenericException()))
            }
        } catch (e: Throwable) {
            when (e) {
                is NoInternetConnectionException -> emit(Result.failure(NoInternetConnectionException()))
                else -> emit(Result.failure(GenericException()))
            }
        }
    }

    override suspend fun getClientData(clientId: String, token: String): Flow<Result<ClientData>> {
        return flow {
            try {
                // token is passed before clientId, the reverse of this method's parameter order,
                // to match the IApi call.
                retrofit.getClientData(
                    token,
                    clientId
                ).await().also {
                    when (it.code()) {
                        HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_PARTIAL -> {
                            it.body()?.let { value -> emit(Result.success(value)) }
                        }

                        HttpURLConnection.HTTP_NO_CONTENT -> {
                            emit(Result.failure(NoContentException()))
                        }

                        HttpURLConnection.HTTP_UNAUTHORIZED -> {
                            // Only a 401 whose error body contains the exact, case-sensitive text
                            // "Token expired" becomes ExpiredTokenException; a null error body
                            // makes the comparison false and yields UnauthorizedException. Reading
                            // the error body with string() consumes it, so it cannot be read again
                            // afterwards.
                            if (it.errorBody()?.string()?.contains("Token expired") == true) {
                                emit(Result.failure(ExpiredTokenException()))
                            } else {
                                emit(Result.failure(UnauthorizedException()))
                            }
                        }

                        HttpURLConnection.HTTP_CONFLICT -> {
                            emit(Result.failure(ConflictException()))
                        }

                        HttpURLConnection.HTTP_PRECON_FAILED -> {
                            emit(Result.failure(PreConditionException()))
                        }

                        HttpURLConnection.HTTP_INTERNAL_ERROR -> {
                            emit(Result.failure(InternalServerErrorException()))
                        }

                        HttpURLConnection.HTTP_FORBIDDEN -> {
                            emit(Result.failure(ForbiddenException()))
                        }

                        HttpURLConnection.HTTP_NOT_FOUND -> {
                            emit(Result.failure(NotFoundException()))
                        }

                        else -> {
                            emit(Result.failure(GenericException()))
                        }
                    }
                }
            } catch (e: Throwable) {
                if (e is NoInternetConnectionException) {
                    emit(Result.failure(NoInternetConnectionException()))
                } else {
                    emit(Result.failure(GenericException()))
                }
            }
        }
    }

    

    

    // Calls the API for the profile image, maps each HTTP status to a Result and emits it.
    override suspend fun getImageProfile(customerId: String, fileCategory: String): Flow<Result<FileRequest>> = flow {
        // Asks for the file of the given category; the call is built before the try.
        val imageProfileCall = retrofit.getImageProfile(customerId, fileCategory)
        try {
            val response = imageProfileCall.await()
            when (response.code()) {
                // 200 and 201 are success here, while a 206 is not handled and becomes
                // GenericException.
                SUCCESS, CREATED -> {
                    response.body()?.let {
                        emit(Result.success(it))
                    }
                }
                FORBIDDEN -> {
                    emit(Result.failure(ForbiddenException()))
                }
                NOT_FOUND -> {
                    emit(Result.failure(NotFoundException()))
                }
                CONFLICT -> {
                    emit(Result.failure(ConflictException()))
                }
                INTERNAL_SERVER -> {
                    emit(Result.failure(InternalServerErrorException()))
                }
                UNAUTHORIZED -> {
                    emit(Result.failure(UnauthorizedException()))
                }
                NO_CONTENT -> {
                    emit(Result.failure(NoContentException()))
                }
                PRE_CONDITION -> {
                    emit(Result.failure(PreConditionException()))
                }
                else -> {
                    emit(Result.failure(GenericException()))
                }
            }
        } catch (throwable: Throwable) {
            if (throwable is NoInternetConnectionException) {
                emit(Result.failure(NoInternetConnectionException()))
            } else {
                emit(Result.failure(GenericException()))
            }
        }
    }

    // Uploads a profile image and maps the HTTP status or failure into a flow of results.
    override suspend fun saveImageProfile(
        customerId: String,
        fileRequest: FileRequest
    ): Flow<Result<Unit>> {
        return flow {
            val deferred = retrofit.saveImageProfile(customerId, fileRequest)
            try {
                val response = deferred.await()
                // The range branch matches 200 and 201 only; a 206, for example, reaches else and
                // becomes GenericException, and a 200 with a null body emits nothing.
                when (response.code()) {
                    in SUCCESS_CODE_START..SUCCESS_CODE_END -> {
                        response.body()?.let {
                            emit(Result.success(it))
                        }
                    }
                    FORBIDDEN -> emit(Result.failure(ForbiddenException()))
                    NOT_FOUND -> emit(Result.failure(NotFoundException()))
                    CONFLICT -> emit(Result.failure(ConflictException()))
                    INTERNAL_SERVER -> emit(
                        Result.failure(
                            InternalServerErrorException()
                        )
                    )
                    UNAUTHORIZED -> emit(Result.failure(UnauthorizedException()))
                    NO_CONTENT -> emit(Result.failure(NoContentException()))
                    PRE_CONDITION -> emit(
                        Result.failure(
                            PreConditionException()
                        )
                    )
                    else -> emit(Result.failure(GenericException()))
                }
            } catch (throwable: Throwable) {
                when (throwable) {
                    is NoInternetConnectionException -> emit(Result.failure(NoInternetConnectionException()))
                    else -> emit(Result.failure(GenericException()))
                }
            }
        }
    }

    

    

    override suspend fun updateImageProfile(
        customerId: String,
        fileRequest: FileRequest
    ): Flow<Result<Unit>> = flow {
        // Same status mapping as saveImageProfile: success means 200 or 201 with a non-null body.
        val deferred = retrofit.updateImageProfile(customerId, fileRequest)
        try {
            val response = deferred.await()
            when (response.code()) {
                in SUCCESS_CODE_START..SUCCESS_CODE_END -> response.body()?.let { data ->
                    emit(Result.success(data))
                }
                FORBIDDEN -> emit(Result.failure(ForbiddenException()))
                NOT_FOUND -> emit(Result.failure(NotFoundException()))
                CONFLICT -> emit(Result.failure(ConflictException()))
                INTERNAL_SERVER -> emit(Result.failure(InternalServerErrorException()))
                UNAUTHORIZED -> emit(Result.failure(UnauthorizedException()))
                NO_CONTENT -> emit(Result.failure(NoContentException()))
                PRE_CONDITION -> emit(Result.failure(PreConditionException()))
                else -> emit(Result.failure(GenericException()))
            }
        } catch (e: Throwable) {
            when (e) {
                is NoInternetConnectionException -> emit(Result.failure(NoInternetConnectionException()))
                else -> emit(Result.failure(GenericException()))
            }
        }
    }

    

    // Maps the HTTP status of the removal call to a Result; any failure of the call becomes a failed Result.
    override suspend fun removeImageProfile(
        customerId: String,
        fileCategory: String
    ): Flow<Result<Unit>> = flow {

        try {
            // The call is built inside the try, so an exception while building it is also mapped
            // by the catch below.
            val response = retrofit.removeImageProfile(
                customerId,
                fileCategory
            ).await()
            when (response.code()) {
                // 200 and 201 emit Unit directly without reading the body, so even a response with
                // a null body counts as success.
                SUCCESS,CREATED -> emit(Result.success(Unit))
                FORBIDDEN -> emit(Result.failure(ForbiddenException()))
                NOT_FOUND -> emit(Result.failure(NotFoundException()))
                CONFLICT -> emit(Result.failure(ConflictException()))
                INTERNAL_SERVER -> emit(Result.failure(InternalServerErrorException()))
                UNAUTHORIZED -> emit(Result.failure(UnauthorizedException()))
                NO_CONTENT -> emit(Result.failure(NoContentException()))
                PRE_CONDITION -> emit(Result.failure(PreConditionException()))
                else -> emit(Result.failure(GenericException()))
            }
        } catch (exception: Throwable) {
            if(exception is NoInternetConnectionException)
                emit(Result.failure(NoInternetConnectionException()))
            else
                emit(Result.failure(GenericException()))
        }
    }

    override suspend fun updateCustomerData(
        token: String,
        customerId: String,
        customerData: CustomerData
    ): Flow<Result<Unit>> = flow {
        try {
            // The connectivity check runs before any request, so with no active network the API is
            // never called and the thrown exception goes straight to the catch below.
            if (isConnectedToInternet(context).not()) {
                throw InternetNoConnectionException()
            }

            val response = retrofit.updateCustomerData(
                token = token,
                customerId = customerId,
                customerData = customerData
            ).await()

            // 200 and 201 are success; a null body emits nothing.
            when (response.code()) {
                HTTP_OK, HTTP_CREATED -> response.body()
                    ?.let {
                        emit(Result.success(it))
                    }
                HTTP_FORBIDDEN -> emit(Result.failure(ForbiddenException()))
                HTTP_NOT_FOUND -> emit(Result.failure(NotFoundException()))
                HTTP_CONFLICT -> emit(Result.failure(ConflictException()))
                HTTP_INTERNAL_SERVER -> emit(Result.failure(InternalServerErrorException()))
                HTTP_UNAUTHORIZED -> emit(Result.failure(UnauthorizedException()))
                HTTP_NO_CONTENT -> emit(Result.failure(NoContentException()))
                HTTP_PRE_CONDITION -> emit(Result.failure(PreConditionException()))
                else -> emit(Result.failure(GenericException()))
            }
        } catch (exception: Throwable) {
            // The failure is chosen by the exception's message, not its type: only a message
            // exactly equal to NO_INTERNET_CONNECTION yields InternetNoConnectionException, and a
            // null message or any other text yields GenericException. A
            // NoInternetConnectionException is not singled out here as it is in the other methods.
            when (exception.message) {
                NO_INTERNET_CONNECTION -> {
                    emit(Result.failure(InternetNoConnectionException()))
                }
                else -> {
                    emit(Result.failure(GenericException()))
                }
            }
        }
    }

    /**
     * Reads the default active network from ConnectivityManager through the given context.
     */
    private fun isConnectedToInternet(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when there is no default network, which the safe call below
        // treats as offline.
        val activeNetwork = connectivityManager.activeNetworkInfo

        // A network that is still connecting also counts as connected, so the request may still be
        // attempted and fail later in await.
        return activeNetwork?.isConnectedOrConnecting == true
    }

    

    /**
     * The explicit type argument on flow fixes the emitted type to Result<Map<String, String>> for
     * the emits below.
     */
    override suspend fun encryptList(value: Array<String>): Flow<Result<Map<String, String>>> =
        flow<Result<Map<String, String>>> {
            val call = retrofit.encryptList(value)
            try {
                call.await().also { result ->
                    when (result.code()) {
                        // With a null body, the first let yields null and the second let is
                        // skipped, so nothing is emitted.
                        SUCCESS, SUCCESS_PARTIAL -> result.body()?.let { Result.success(it) }?.let { emit(it) }
                        NO_CONTENT -> emit(Result.failure(NoContentException()))
                        UNAUTHORIZED -> emit(Result.failure(UnauthorizedException()))
                        CONFLICT -> emit(Result.failure(ConflictException()))
                        PRE_CONDITION -> emit(Result.failure(PreConditionException()))
                        INTERNAL_SERVER -> emit(Result.failure(InternalServerErrorException()))
                        FORBIDDEN -> emit(Result.failure(ForbiddenException()))
                        NOT_FOUND -> emit(Result.failure(NotFoundException()))
                        else -> emit(Result.failure(GenericException()))
                    }
                }
            } catch (e: Throwable) {
                when (e) {
                    is NoInternetConnectionException -> {
                        emit(Result.failure(NoInternetConnectionException()))
                    }
                    else -> emit(Result.failure(GenericException()))
                }
            }
        }

    

    // Sends the review and emits one Result per HTTP status or failure.
    override suspend fun sendInternalReview(review: InternalReview?): Flow<Result<ReviewResponse>> = flow {
        // The review may be null and is forwarded to the API unchanged.
        val deferred = retrofit.sendInternalReview(review)
        try {
            val response = deferred.await()
            // 200 and 201 match the range, 206 matches the next branch, and all three emit the
            // body when it is not null.
            when (response.code()) {
                in SUCCESS_CODE_START..SUCCESS_CODE_END -> {
                    response.body()?.let {
                        emit(Result.success(it))
                    }
                }
                SUCCESS_CODE_SUCCESS_PARTIAL_CONTENT -> {
                    response.body()?.let {
                        emit(Result.success(it))
                    }
                }
                FORBIDDEN -> {
                    emit(Result.failure(ForbiddenException()))
                }
                NOT_FOUND -> {
                    emit(Result.failure(NotFoundException()))
                }
                CONFLICT -> {
                    emit(Result.failure(ConflictException()))
                }
                INTERNAL_SERVER -> {
                    emit(Result.failure(InternalServerErrorException()))
                }
                UNAUTHORIZED -> {
                    emit(Result.failure(UnauthorizedException()))
                }
                NO_CONTENT -> {
                    emit(Result.failure(NoContentException()))
                }
                PRE_CONDITION -> {
                    emit(Result.failure(PreConditionException()))
                }
                else -> {
                    emit(Result.failure(GenericException()))
                }
            }
        } catch (t: Throwable) {
            if (t is NoInternetConnectionException) {
                emit(Result.failure(NoInternetConnectionException()))
            } else {
                emit(Result.failure(GenericException()))
            }
        }
    }

    

    override suspend fun getVaccinationCard(customerId: String?): Flow<Result<List<Vaccination>>> {
        return flow {
            val deferred = retrofit.getVaccinationCard(customerId)
            try {
                val response = deferred.await()

                // Same mapping written as an if/else chain: 200..201 and 206 are success, then
                // each error code is checked in turn, and anything else becomes GenericException.
                if (response.code() in SUCCESS_CODE_START..SUCCESS_CODE_END) {
                    response.body()?.let {
                        emit(Result.success(it))
                    }
                } else if (response.code() == SUCCESS_PARTIAL) {
                    response.body()?.let {
                        emit(Result.success(it))
                    }
                } else if (response.code() == FORBIDDEN) {
                    emit(Result.failure(ForbiddenException()))
                } else if (response.code() == NOT_FOUND) {
                    emit(Result.failure(NotFoundException()))
                } else if (response.code() == CONFLICT) {
                    emit(Result.failure(ConflictException()))
                } else if (response.code() == INTERNAL_SERVER) {
                    emit(Result.failure(InternalServerErrorException()))
                } else if (response.code() == UNAUTHORIZED) {
                    emit(Result.failure(UnauthorizedException()))
                } else if (response.code() == NO_CONTENT) {
                    emit(Result.failure(NoContentException()))
                } else if (response.code() == PRE_CONDITION) {
                    emit(Result.failure(PreConditionException()))
                } else {
                    emit(Result.failure(GenericException()))
                }
            } catch (e: Throwable) {
                when (e) {
                    is NoInternetConnectionException -> {
                        emit(Result.failure(NoInternetConnectionException()))
                    }
                    else -> {
                        emit(Result.failure(GenericException()))
                    }
                }
            }
        }
    }

    override suspend fun getDigitalScheduleToken(customerId: String): Flow<Result<ScheduleTokenResponse>> =
        flow {
            // The literal "WE" is sent as the second argument on every call, whatever the
            // customer.
            val deferred = retrofit.getDigitalScheduleToken(customerId, "WE")
            try {
                val call = deferred.await()
                // A when without a subject checks each condition top to bottom; the first true one
                // wins, and since the codes tested are distinct, reordering these branches changes
                // nothing.
                when {
                    call.code() in SUCCESS_CODE_START..SUCCESS_CODE_END -> {
                        call.body()?.let { response ->
                            emit(Result.success(response))
                        }
                    }
                    call.code() == SUCCESS_PARTIAL -> {
                        call.body()?.let { response ->
                            emit(Result.success(response))
                        }
                    }
                    call.code() == FORBIDDEN -> {
                        emit(Result.failure(ForbiddenException()))
                    }
                    call.code() == NOT_FOUND -> {
                        emit(Result.failure(NotFoundException()))
                    }
                    call.code() == CONFLICT -> {
                        emit(Result.failure(ConflictException()))
                    }
                    call.code() == INTERNAL_SERVER -> {
                        emit(Result.failure(InternalServerErrorException()))
                    }
                    call.code() == UNAUTHORIZED -> {
                        emit(Result.failure(UnauthorizedException()))
                    }
                    call.code() == NO_CONTENT -> {
                        emit(Result.failure(NoContentException()))
                    }
                    call.code() == PRE_CONDITION -> {
                        emit(Result.failure(PreConditionException()))
                    }
                    else -> {
                        emit(Result.failure(GenericException()))
                    }
                }
            } catch (exception: Throwable) {
                if (exception is NoInternetConnectionException) {
                    emit(Result.failure(NoInternetConnectionException()))
                } else {
                    emit(Result.failure(GenericException()))
                }
            }
        }

    

    

    // Requests the user by CPF and emits a Result for each outcome of the
    // response, including HTTP status errors and connection or unknown failures.
    override suspend fun doLoginByCpf(
        cpf: String,
        birthDate: String,
    ): Flow<Result<IdentityUserV2>> {
        return flow {
            val deferred = retrofit.doLoginByCpfAsync(cpf, birthDate)
            // runCatching catches any throwable from await or from the mapping below, and
            // onFailure then emits a single failed Result in its place.
            runCatching {
                val response = deferred.await()

                when (response.code()) {
                    // 200, 201 and 206 all emit the returned identity as a success.
                    SUCCESS, CREATED -> {
                        response.body()?.let { emit(Result.success(it)) }
                    }

                    SUCCESS_PARTIAL -> {
                        response.body()?.let { emit(Result.success(it)) }
                    }

                    FORBIDDEN -> {
                        emit(Result.failure(ForbiddenException()))
                    }

                    NOT_FOUND -> {
                        emit(Result.failure(NotFoundException()))
                    }

                    CONFLICT -> {
                        emit(Result.failure(ConflictException()))
                    }

                    INTERNAL_SERVER -> {
                        emit(Result.failure(InternalServerErrorException()))
                    }

                    UNAUTHORIZED -> {
                        emit(Result.failure(UnauthorizedException()))
                    }

                    NO_CONTENT -> {
                        emit(Result.failure(NoContentException()))
                    }

                    PRE_CONDITION -> {
                        emit(Result.failure(PreConditionException()))
                    }

                    else -> emit(Result.failure(GenericException()))
                }

            }.onFailure { e ->
                when (e) {
                    is NoInternetConnectionException -> emit(Result.failure(NoInternetConnectionException()))
                    else -> emit(Result.failure(GenericException()))
                }
            }

        }
    }

    

    override suspend fun deleteSocialName(token: String): Flow<Result<Unit>> = flow {
        try {
            // Only the token and a request body are sent; building the call, awaiting it and
            // mapping the status are all guarded by the same try.
            val response = retrofit.deleteSocialName(token, SocialNameRequest("")).await()

            // Success codes are 200, 201 and 206; a null body with one of them emits nothing.
            when (response.code()) {
                in SUCCESS_CODE_START..SUCCESS_CODE_END -> response.body()?.let {
                    emit(Result.success(it))
                }
                SUCCESS_PARTIAL -> response.body()?.let {
                    emit(Result.success(it))
                }
                FORBIDDEN -> emit(Result.failure(ForbiddenException()))
                NOT_FOUND -> emit(Result.failure(NotFoundException()))
                CONFLICT -> emit(Result.failure(ConflictException()))
                INTERNAL_SERVER -> emit(Result.failure(InternalServerErrorException()))
                UNAUTHORIZED -> emit(Result.failure(UnauthorizedException()))
                NO_CONTENT -> emit(Result.failure(NoContentException()))
                PRE_CONDITION -> emit(Result.failure(PreConditionException()))
                else -> emit(Result.failure(GenericException()))
            }
        } catch (e: Throwable) {
            when (e) {
                is NoInternetConnectionException -> emit(Result.failure(NoInternetConnectionException()))
                else -> emit(Result.failure(GenericException()))
            }
        }
    }

    

    override suspend fun getClosestUnity(
        lat: String,
        long: String?,
        regional: String?,
        brandInitials: String?
    ): Flow<Result<ClosestUnityResponse>> = flow {
        try {
            // The API receives brandInitials before regional, the reverse of this method's
            // parameter order, so the arguments must follow the IApi signature.
            val response = retrofit.getClosestUnity(
                lat,
                long,
                brandInitials,
                regional
            ).await()

            // Reads the private OK_CODE group, whose numbers match SUCCESS and the others, so 200,
            // 201 and 206 are success.
            when (response.code()) {
                OK_CODE, SUCCESS_HTTP_201_CODE -> response.body()?.let {
                    emit(Result.success(it))
                }
                SUCCESS_HTTP_206_CODE -> response.body()?.let {
                    emit(Result.success(it))
                }
                CLIENT_ERROR_HTTP_403_CODE -> emit(Result.failure(ForbiddenException()))
                CLIENT_ERROR_HTTP_404_CODE -> emit(Result.failure(NotFoundException()))
                CLIENT_ERROR_HTTP_409_CODE -> emit(Result.failure(ConflictException()))
                ERROR_HTTP_500_CODE -> emit(Result.failure(InternalServerErrorException()))
                CLIENT_ERROR_HTTP_401_CODE -> emit(Result.failure(UnauthorizedException()))
                SUCCESS_HTTP_204_CODE -> emit(Result.failure(NoContentException()))
                CLIENT_ERROR_HTTP_412_CODE -> emit(Result.failure(PreConditionException()))
                else -> emit(Result.failure(GenericException()))
            }

        } catch (error: Throwable) {
            if (error is NoInternetConnectionException) {
                emit(Result.failure(NoInternetConnectionException()))
            } else {
                emit(Result.failure(GenericException()))
            }
        }
    }

    

    // Calls the API and emits a Result for each HTTP status or failure.
    override suspend fun getUnitsAvailable(
        lat: String,
        long: String?,
        regional: String?,
        brandInitials: String?,
        excludeNearestUnitId: Int
    ): Flow<Result<List<UnitsAvailableResponse>>> = flow {
        // The Deferred is created before the try, with brandInitials ahead of regional and
        // excludeNearestUnitId passed last.
        val deferred = retrofit.getUnitsAvailable(lat, long, brandInitials, regional, excludeNearestUnitId)
        try {
            // await is called again inside the branches below; once the Deferred has completed,
            // each later await returns the same Response without a new request.
            when (deferred.await().code()) {
                SUCCESS,
                CREATED -> {
                    deferred.await().body()?.let {
                        emit(Result.success(it))
                    }
                }
                SUCCESS_PARTIAL ->  {
                    deferred.await().body()?.let {
                        emit(Result.success(it))
                    }
                }
                NO_CONTENT -> {
                    emit(Result.failure(NoContentException()))
                }
                UNAUTHORIZED -> {
                    emit(Result.failure(UnauthorizedException()))
                }
                FORBIDDEN -> {
                    emit(Result.failure(ForbiddenException()))
                }
                NOT_FOUND -> {
                    emit(Result.failure(NotFoundException()))
                }
                CONFLICT -> {
                    emit(Result.failure(ConflictException()))
                }
                PRE_CONDITION -> {
                    emit(Result.failure(PreConditionException()))
                }
                INTERNAL_SERVER -> {
                    emit(Result.failure(InternalServerErrorException()))
                }
                else -> {
                    emit(Result.failure(GenericException()))
                }
            }
        } catch (networkException: Throwable) {
            if (networkException is NoInternetConnectionException) {
                emit(Result.failure(NoInternetConnectionException()))
            } else {
                emit(
                    Result.failure(
                        GenericException()
                    )
                )
            }
        }
    }

    

    /**
     * Looks up the check-in identification and maps the response code, or the
     * failure of the call, onto a flow of results.
     */
    override suspend fun getCheckInIdentificationUser(foreign: Boolean, document: String, birthDate: String, unitId: Int, brandInitials: String, regional: String): Flow<Result<CheckInIdentificationUser>> = flow<Result<CheckInIdentificationUser>> {
        try {
            // The six arguments are forwarded in the same order as this method's parameters;
            // building the call is inside the try.
            val response = retrofit.getCheckInIdentificationUser(
                foreign,
                document,
                birthDate,
                unitId,
                brandInitials,
                regional
            ).await()

            // The range branch covers 200 and 201, and HTTP_PARTIAL adds 206; a success with a
            // null body emits nothing.
            when (response.code()) {
                in SUCCESS_CODE_START..SUCCESS_CODE_END -> response.body()?.let {
                    emit(Result.success(it))
                }
                HttpURLConnection.HTTP_PARTIAL -> response.body()?.let {
                    emit(Result.success(it))
                }
                HttpURLConnection.HTTP_FORBIDDEN -> emit(
                    Result.failure(ForbiddenException())
                )
                HttpURLConnection.HTTP_NOT_FOUND -> emit(
                    Result.failure(NotFoundException())
                )
                HttpURLConnection.HTTP_CONFLICT -> emit(
                    Result.failure(ConflictException())
                )
                HttpURLConnection.HTTP_INTERNAL_ERROR -> emit(
                    Result.failure(InternalServerErrorException())
                )
                HttpURLConnection.HTTP_UNAUTHORIZED -> emit(
                    Result.failure(UnauthorizedException())
                )
                HttpURLConnection.HTTP_NO_CONTENT -> emit(
                    Result.failure(NoContentException())
                )
                HttpURLConnection.HTTP_PRECON_FAILED -> emit(
                    Result.failure(PreConditionException())
                )
                else -> emit(
                    Result.failure(GenericException())
                )
            }
        } catch (t: Throwable) {
            if (t is NoInternetConnectionException) {
                emit(Result.failure(NoInternetConnectionException()))
            } else {
                emit(Result.failure(GenericException()))
            }
        }
    }

    

    override suspend fun getHealthMap(customerId: String): Flow<Result<HealthMap>> {
        return flow {
            // The request is created outside the try; only awaiting and handling the response are guarded.
            val request = retrofit.getHealthMap(customerId)
            try {
                val response = request.await()
                // 200, 201 and 206 emit the health map when the body is present.
                when (response.code()) {
                    in SUCCESS_CODE_START..SUCCESS_CODE_END -> {
                        response.body()?.let { healthMap ->
                            emit(Result.success(healthMap))
                        }
                    }
                    SUCCESS_PARTIAL -> {
                        response.body()?.let { healthMap ->
                            emit(Result.success(healthMap))
                        }
                    }
                    FORBIDDEN -> {
                        emit(Result.failure(ForbiddenException()))
                    }
                    NOT_FOUND -> {
                        emit(Result.failure(NotFoundException()))
                    }
                    CONFLICT -> {
                        emit(Result.failure(ConflictException()))
                    }
                    INTERNAL_SERVER -> {
                        emit(Result.failure(InternalServerErrorException()))
                    }
                    UNAUTHORIZED -> {
                        emit(Result.failure(UnauthorizedException()))
                    }

                    NO_CONTENT -> emit(Result.failure(NoContentException()))

                    PRE_CONDITION -> emit(Result.failure(PreConditionException()))

                    else -> emit(Result.failure(GenericException()))
                }
            } catch (throwable: Throwable) {
                when (throwable) {
                    is NoInternetConnectionException -> emit(Result.failure(NoInternetConnectionException()))

                    else -> emit(Result.failure(GenericException()))
                }
            }
        }
    }

    /**
     * The bare this is the flow's collector, and the request is created inside the flow, before
     * callScheduleToken's try, so an exception while building it reaches the collector unmapped.
     */
    override suspend fun requestScheduleToken(customerId: String): Flow<Result<ScheduleTokenResponse>> = flow {
        callScheduleToken(
            this,
            retrofit.requestScheduleToken(
                customerId,
                "WE"
            )
        )
    }

    // Maps the schedule token response's HTTP codes and errors onto results emitted to the flow.
    private suspend fun callScheduleToken(
        flow: FlowCollector<Result<ScheduleTokenResponse>>,
        req: Deferred<Response<ScheduleTokenResponse>>
    ) {
        // Whatever the outcome, at most one Result is emitted into the passed collector.
        try {
            val response = req.await()

            // The range 200..204 comes first, so a 204 is handled here and never becomes
            // NoContentException: it emits a success only if a body is present. A 206 is not
            // listed and becomes GenericException.
            when (response.code()) {
                in 200..204 -> {
                    response.body()?.let {
                        flow.emit(Result.success(it))
                    }
                }
                FORBIDDEN -> flow.emit(Result.failure(ForbiddenException()))
                NOT_FOUND -> flow.emit(Result.failure(NotFoundException()))
                CONFLICT -> flow.emit(Result.failure(ConflictException()))
                INTERNAL_SERVER -> flow.emit(Result.failure(InternalServerErrorException()))
                UNAUTHORIZED -> flow.emit(Result.failure(UnauthorizedException()))
                PRE_CONDITION -> flow.emit(Result.failure(PreConditionException()))
                else -> flow.emit(Result.failure(GenericException()))
            }
        } catch (e: Throwable) {
            if (e is NoInternetConnectionException) {
                flow.emit(Result.failure(NoInternetConnectionException()))
            } else {
                flow.emit(Result.failure(GenericException()))
            }
        }
    }

    
}
