/*
 * Wraps each remote call in this area of the app as a cold Flow of Result, covering the totem
 * password, chat URL, customer data and name, health plan, profile patch, sent images, responsible
 * people, relationships, check-in, payment type, care units and customer creation. Each public
 * method gets a Deferred<Response> from api inside a flow builder, awaits it, branches on the HTTP
 * status code and emits either the response body as a success or a domain exception as a failure.
 * Errors thrown while awaiting become NoInternetConnectionException or GenericException. Most
 * methods also report such errors to the optional crashlytics held by MySchedulesSettings, which
 * is shared static state that also supplies brand initials and regional. Nothing is requested
 * until a collector starts, and every new collection sends a new request.
 */
package br.com.norleno.minhaagenda.data.repository

import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.common.CustomerProfileData
import br.com.norleno.minhaagenda.data.api.Api
import br.com.norleno.minhaagenda.domain.CustomerData
import br.com.norleno.minhaagenda.domain.CustomerHealthPlan
import br.com.norleno.minhaagenda.domain.CustomerIdData
import br.com.norleno.minhaagenda.domain.CustomerResponsible
import br.com.norleno.minhaagenda.domain.PointOfCareUnits
import br.com.norleno.minhaagenda.domain.Relationship
import br.com.norleno.minhaagenda.domain.Responsible
import br.com.norleno.minhaagenda.domain.model.request.CheckInRequest
import br.com.norleno.minhaagenda.domain.model.request.NewCustomerDataRequest
import br.com.norleno.minhaagenda.domain.model.response.PaymentType
import br.com.norleno.minhaagenda.domain.repository.CheckInRepository
import br.com.norleno.minhaagenda.exceptions.ConflictException
import br.com.norleno.minhaagenda.exceptions.ForbiddenException
import br.com.norleno.minhaagenda.exceptions.GenericException
import br.com.norleno.minhaagenda.exceptions.InternalServerErrorException
import br.com.norleno.minhaagenda.exceptions.NoContentException
import br.com.norleno.minhaagenda.exceptions.NotFoundException
import br.com.norleno.minhaagenda.exceptions.PreConditionException
import br.com.norleno.minhaagenda.exceptions.UnauthorizedException
import java.net.HttpURLConnection
import java.util.concurrent.TimeoutException
import kotlin.Result
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * The only state is the Api reference, which all methods share and never replace. Every override
 * builds its request inside a flow block, so building the Flow has no side effect until
 * collection. A 2xx response whose body is null emits nothing at all, and the collector then sees
 * the flow complete without a Result.
 */
class CheckInRepositoryImpl(
    val api: Api
) : CheckInRepository {

    // Awaits the API response and emits a Result for each outcome.
    override suspend fun deleteTotemPassword(
        deviceId: String,
        brandInitials: String,
        regional: String
    ): Flow<Result<Unit>> = flow {
        // The request is created outside the try, so an exception thrown while creating it leaves
        // the flow unmapped. Only the await and the status handling are caught.
        val deferred = api.deleteTotemPassword(
            deviceId,
            brandInitials,
            regional
        )

        try {
            // The success branch calls await a second time. On a completed Deferred this returns
            // the same Response and does not send the request again.
            when (deferred.await().code()) {
                // Only 200 and 206 count as success here. Any other 2xx, such as 201, reaches the
                // else branch and becomes GenericException. There is no 504 branch, so a gateway
                // timeout also becomes GenericException.
                HttpURLConnection.HTTP_OK,
                HttpURLConnection.HTTP_PARTIAL -> deferred.await().body()?.let { emit(Result.success(it)) }
                HttpURLConnection.HTTP_NO_CONTENT -> emit(Result.failure(NoContentException()))
                HttpURLConnection.HTTP_UNAUTHORIZED -> emit(Result.failure(UnauthorizedException()))
                HttpURLConnection.HTTP_CONFLICT -> emit(Result.failure(ConflictException()))
                HttpURLConnection.HTTP_PRECON_FAILED -> emit(Result.failure(PreConditionException()))
                HttpURLConnection.HTTP_INTERNAL_ERROR -> emit(Result.failure(InternalServerErrorException()))
                HttpURLConnection.HTTP_FORBIDDEN -> emit(Result.failure(ForbiddenException()))
                HttpURLConnection.HTTP_NOT_FOUND -> emit(Result.failure(NotFoundException()))
                else -> emit(Result.failure(GenericException()))
            }
        } catch (e: Throwable) {
            // Only the type of the no-connection error survives, as a new instance without the
            // original message or cause. Unlike most methods in this class, this method and
            // getChatUrl report nothing to crashlytics.
            if (e is NoInternetConnectionException) {
                emit(Result.failure(NoInternetConnectionException()))
            } else {
                emit(Result.failure(GenericException()))
            }
        }
    }

    // Requests the chat URL for a customer and emits the response body,
    // or a failure mapped from the HTTP status code.
    override suspend fun getChatUrl(
        customerId: String,
        accessToken: String
    ): Flow<Result<ResponseBody>> = flow {
        // As in deleteTotemPassword, creating the request is outside the try. Only awaiting the
        // response and handling it can be turned into a failure Result.
        val request = api.getChatUrl(customerId)
        try {
            val response = request.await()
            // The accepted codes match deleteTotemPassword, 200 and 206 only. A 201 or a 504
            // response ends as GenericException.
            when (response.code()) {
                HttpURLConnection.HTTP_PARTIAL, HttpURLConnection.HTTP_OK -> response.body()?.let {
                    emit(Result.success(it))
                }

                HttpURLConnection.HTTP_NO_CONTENT -> emit(Result.failure(NoContentException()))
                HttpURLConnection.HTTP_UNAUTHORIZED -> emit(Result.failure(UnauthorizedException()))
                HttpURLConnection.HTTP_PRECON_FAILED -> emit(Result.failure(PreConditionException()))
                HttpURLConnection.HTTP_CONFLICT -> emit(Result.failure(ConflictException()))
                HttpURLConnection.HTTP_INTERNAL_ERROR -> emit(Result.failure(InternalServerErrorException()))
                HttpURLConnection.HTTP_FORBIDDEN -> emit(Result.failure(ForbiddenException()))
                HttpURLConnection.HTTP_NOT_FOUND -> emit(Result.failure(NotFoundException()))
                else -> emit(Result.failure(GenericException()))
            }
        } catch (throwable: Throwable) {
            // The no-connection case is recreated as a fresh exception. Every other throwable,
            // including one raised while awaiting the response, becomes GenericException without
            // being recorded.
            when (throwable) {
                is NoInternetConnectionException -> emit(Result.failure(NoInternetConnectionException()))
                else -> emit(Result.failure(GenericException()))
            }
        }
    }

    // Emits the customer's data, or a failure mapped from the HTTP status or the thrown error.
    override suspend fun getCustomerData(customerId: String, token: String): Flow<Result<CustomerData>> {
        return flow {
            // The token goes first and the customer id second, which is the reverse of this
            // method's own parameter order.
            val deferred = api.getCustomerData(token, customerId)
            // The flag separates failures before the response arrived from failures afterwards.
            // Only the first kind is mapped to a failure Result. A throwable raised after the
            // response, for example while emitting to the collector, is rethrown unchanged.
            var responseReceived = false
            try {
                val response = deferred.await()
                responseReceived = true
                // The 204 branch must stay above the 200..299 range, because when takes the first
                // match and 204 lies inside that range. For example, code 204 gives
                // NoContentException, while code 201 with a body gives a success.
                when (response.code()) {
                    HttpURLConnection.HTTP_NO_CONTENT -> emit(Result.failure(NoContentException()))
                    in 200..299 -> {
                        response.body()?.let {
                            emit(Result.success(it))
                        }
                    }
                    HttpURLConnection.HTTP_FORBIDDEN -> emit(Result.failure(ForbiddenException()))
                    HttpURLConnection.HTTP_NOT_FOUND -> emit(Result.failure(NotFoundException()))
                    HttpURLConnection.HTTP_CONFLICT -> emit(Result.failure(ConflictException()))
                    HttpURLConnection.HTTP_INTERNAL_ERROR -> emit(Result.failure(InternalServerErrorException()))
                    // A 504 status is reported as java.util.concurrent.TimeoutException, not as a
                    // domain exception. Callers must check for that type separately.
                    HttpURLConnection.HTTP_GATEWAY_TIMEOUT -> emit(Result.failure(TimeoutException()))
                    HttpURLConnection.HTTP_UNAUTHORIZED -> emit(Result.failure(UnauthorizedException()))
                    HttpURLConnection.HTTP_PRECON_FAILED -> emit(Result.failure(PreConditionException()))
                    else -> emit(Result.failure(GenericException()))
                }
            } catch (e: Throwable) {
                // A response already exists at this point. Rethrowing keeps a downstream failure
                // from being hidden behind a second, mapped emission.
                if (responseReceived) throw e
                // Recording happens only for errors raised while waiting for the response, such as
                // a failed connection. The crashlytics reference may be null, in which case
                // nothing is reported.
                MySchedulesSettings.crashlytics?.recordException(e)
                if (e is NoInternetConnectionException) {
                    emit(Result.failure(NoInternetConnectionException()))
                } else {
                    emit(Result.failure(GenericException()))
                }
            }
        }
    }

    /**
     * Looks up a customer's name and emits the outcome as a flow of results,
     * mapping HTTP error codes to domain exceptions.
     */
    override suspend fun getCustomerName(customerId: String): Flow<Result<CustomerData>> = flow {
        // Here the api call itself is inside the try, so an error while creating the request is
        // mapped as well. There is no responseReceived flag, so an error raised while emitting is
        // also caught, recorded and mapped.
        try {
            val getCustomerResponse = api.getCustomerName(customerId).await()
            // This when has no subject, so each branch reads the status code again. The branch
            // order still puts 204 ahead of the 2xx range, so 204 never becomes a success.
            when {
                getCustomerResponse.code() == HttpURLConnection.HTTP_NO_CONTENT ->
                    emit(Result.failure(NoContentException()))
                getCustomerResponse.code() in 200..299 ->
                    getCustomerResponse.body()?.let {
                        emit(Result.success(it))
                    }
                getCustomerResponse.code() == HttpURLConnection.HTTP_FORBIDDEN ->
                    emit(Result.failure(ForbiddenException()))
                getCustomerResponse.code() == HttpURLConnection.HTTP_NOT_FOUND ->
                    emit(Result.failure(NotFoundException()))
                getCustomerResponse.code() == HttpURLConnection.HTTP_CONFLICT ->
                    emit(Result.failure(ConflictException()))
                getCustomerResponse.code() == HttpURLConnection.HTTP_INTERNAL_ERROR ->
                    emit(Result.failure(InternalServerErrorException()))
                getCustomerResponse.code() == HttpURLConnection.HTTP_GATEWAY_TIMEOUT ->
                    emit(Result.failure(TimeoutException()))
                getCustomerResponse.code() == HttpURLConnection.HTTP_UNAUTHORIZED ->
                    emit(Result.failure(UnauthorizedException()))
                getCustomerResponse.code() == HttpURLConnection.HTTP_PRECON_FAILED ->
                    emit(Result.failure(PreConditionException()))
                else -> emit(Result.failure(GenericException()))
            }
        } catch (e: Throwable) {
            // Every caught throwable is recorded before mapping, whether it came from the request,
            // from awaiting it or from emitting the result.
            MySchedulesSettings.crashlytics?.recordException(e)
            when (e) {
                is NoInternetConnectionException ->
                    emit(Result.failure(NoInternetConnectionException()))
                else ->
                    emit(Result.failure(GenericException()))
            }
        }
    }

    // Calls the API, maps each HTTP status to a Result and emits it on the flow.
    override suspend fun getCustomerHealthPlan(
        customerId: String,
        token: String
    ): Flow<Result<CustomerHealthPlan>> = flow {
        // Brand initials and regional are read from MySchedulesSettings each time the flow is
        // collected. A change made before collection is therefore sent with the request.
        val deferred = api.getCustomerHealthPlan(
            token,
            customerId,
            MySchedulesSettings.brandInitials,
            MySchedulesSettings.regional
        )

        // Works as in getCustomerData. Once the response is received, later throwables propagate
        // instead of being emitted as failures.
        var responseReceived = false
        try {
            val awaitedResponse = deferred.await()
            responseReceived = true

            when (awaitedResponse.code()) {
                // The explicit type argument pins the failure to Result<CustomerHealthPlan>. The
                // branches produce the same type either way.
                HttpURLConnection.HTTP_NO_CONTENT -> emit(Result.failure<CustomerHealthPlan>(NoContentException()))

                in 200..299 -> {
                    awaitedResponse.body()?.let { data ->
                        emit(Result.success(data))
                    }
                }

                HttpURLConnection.HTTP_FORBIDDEN -> emit(Result.failure<CustomerHealthPlan>(ForbiddenException()))
                HttpURLConnection.HTTP_NOT_FOUND -> emit(Result.failure<CustomerHealthPlan>(NotFoundException()))
                HttpURLConnection.HTTP_CONFLICT -> emit(Result.failure<CustomerHealthPlan>(ConflictException()))
                HttpURLConnection.HTTP_INTERNAL_ERROR -> emit(Result.failure<CustomerHealthPlan>(InternalServerErrorException()))
                HttpURLConnection.HTTP_GATEWAY_TIMEOUT -> emit(Result.failure<CustomerHealthPlan>(TimeoutException()))
                HttpURLConnection.HTTP_UNAUTHORIZED -> emit(Result.failure<CustomerHealthPlan>(UnauthorizedException()))
                HttpURLConnection.HTTP_PRECON_FAILED -> {
                    emit(Result.failure<CustomerHealthPlan>(PreConditionException()))
                }

                else -> emit(Result.failure<CustomerHealthPlan>(GenericException()))
            }
        } catch (ex: Throwable) {
            // A throwable raised after the response, for example by the collector during emit,
            // leaves the flow as is and is not recorded.
            if (responseReceived) throw ex
            ex.let {
                // This is reached only for errors raised before or while awaiting the response,
                // because of the rethrow just above.
                MySchedulesSettings.crashlytics?.recordException(ex)
                // Only a no-connection error keeps its type, as a new instance. Every other
                // throwable becomes GenericException.
                when (ex) {
                    is NoInternetConnectionException -> emit(Result.failure(NoInternetConnectionException()))
                    else -> emit(Result.failure(GenericException()))
                }
            }
        }
    }

    // Patches the customer profile data through the API and emits the result
    // mapped from the response code or the failure.
    override fun patchProfileData(
        customerId: String,
        customerProfileData: CustomerProfileData,
        token: String
    ): Flow<Result<Unit>> {

        // This method is not suspend, unlike the others, because building the Flow needs no
        // suspension. The request is still deferred until collection.
        return flow {
            // apply makes the returned Deferred the receiver, so the bare await() below refers to
            // it. The call itself is made outside the try, so only awaiting it and handling the
            // response are guarded.
            api.updateProfileData(
                token,
                customerId,
                customerProfileData
            ).apply {
                try {
                    val response = await()

                    // There is no separate 204 branch here, so 204 falls into the 2xx range.
                    // Retrofit gives a null body for 204, so such a response emits nothing, and
                    // the flow completes without a Result.
                    when (response.code()) {
                        in 200..299 -> {
                            response.body()?.let {
                                emit(Result.success(it))
                            }
                        }
                        HttpURLConnection.HTTP_UNAUTHORIZED -> emit(Result.failure(UnauthorizedException()))
                        HttpURLConnection.HTTP_FORBIDDEN -> emit(Result.failure(ForbiddenException()))
                        HttpURLConnection.HTTP_NOT_FOUND -> emit(Result.failure(NotFoundException()))
                        HttpURLConnection.HTTP_CONFLICT -> emit(Result.failure(ConflictException()))
                        HttpURLConnection.HTTP_PRECON_FAILED -> emit(Result.failure(PreConditionException()))
                        HttpURLConnection.HTTP_INTERNAL_ERROR -> emit(Result.failure(InternalServerErrorException()))
                        HttpURLConnection.HTTP_GATEWAY_TIMEOUT -> emit(Result.failure(TimeoutException()))
                        else -> emit(Result.failure(GenericException()))
                    }
                } catch (throwable: Throwable) {
                    // The catch covers the await, the status handling and the emission alike, so a
                    // throwable from any of them is recorded and then mapped.
                    MySchedulesSettings.crashlytics?.recordException(throwable)
                    if (throwable is NoInternetConnectionException) {
                        emit(Result.failure(NoInternetConnectionException()))
                    } else {
                        emit(Result.failure(GenericException()))
                    }
                }
            }
        }
    }

    // Maps the HTTP status of the sent-images request to a single Result emission.
    override suspend fun customerHasSentImages(
        scheduleResquestId: String,
        token: String,
    ): Flow<Result<Boolean>> = flow {
        try {
            // The call and its await are both inside the try, so an error while creating the
            // request is mapped too. The token comes before the request id.
            val response = api.getSentImages(token, scheduleResquestId).await()

            // let binds the status code once, and the subject-less when compares that value in
            // order. Example: code 204 gives NoContentException, and code 200 with body true gives
            // Result.success(true).
            response.code().let { code ->
                when {
                    code == HttpURLConnection.HTTP_NO_CONTENT -> {
                        emit(Result.failure(NoContentException()))
                    }
                    code in 200..299 -> {
                        // A 2xx response with a null Boolean body emits nothing, so the collector
                        // gets no answer rather than a false value.
                        response.body()?.let { emit(Result.success(it)) }
                    }
                    code == HttpURLConnection.HTTP_FORBIDDEN -> {
                        emit(Result.failure(ForbiddenException()))
                    }
                    code == HttpURLConnection.HTTP_NOT_FOUND -> {
                        emit(Result.failure(NotFoundException()))
                    }
                    code == HttpURLConnection.HTTP_CONFLICT -> {
                        emit(Result.failure(ConflictException()))
                    }
                    code == HttpURLConnection.HTTP_INTERNAL_ERROR -> {
                        emit(Result.failure(InternalServerErrorException()))
                    }
                    code == HttpURLConnection.HTTP_GATEWAY_TIMEOUT -> {
                        emit(Result.failure(TimeoutException()))
                    }
                    code == HttpURLConnection.HTTP_UNAUTHORIZED -> {
                        emit(Result.failure(UnauthorizedException()))
                    }
                    code == HttpURLConnection.HTTP_PRECON_FAILED -> {
                        emit(Result.failure(PreConditionException()))
                    }
                    else -> {
                        emit(Result.failure(GenericException()))
                    }
                }
            }
        } catch (error: Throwable) {
            // As in the other methods, only the no-connection type is kept, as a new instance. Any
            // other error, such as a parsing failure, becomes GenericException after being
            // recorded.
            MySchedulesSettings.crashlytics?.recordException(error)
            if (error is NoInternetConnectionException) {
                emit(Result.failure(NoInternetConnectionException()))
            } else {
                emit(Result.failure(GenericException()))
            }
        }
    }

    /**
     * Loads the people responsible for a customer and turns each API response into a result.
     */
    override suspend fun getCustomerResponsible(customerId: String, token: String): Flow<Result<List<Responsible>>> = flow {
        // The request is created outside the try, so only awaiting the response and mapping it are
        // guarded. The token is passed before the customer id.
        val call = api.getResponsibleListByClient(token, customerId)

        try {
            val response = call.await()

            when (response.code()) {
                // This branch must stay ahead of the 2xx range. A 204 therefore reports
                // NoContentException instead of an empty success, even when the list would be
                // empty.
                HttpURLConnection.HTTP_NO_CONTENT -> {
                    emit(Result.failure(NoContentException()))
                }
                in 200..299 -> {
                    // An empty list in a 200 body is still a success and is emitted as is. Only a
                    // null body emits nothing.
                    response.body()?.let {
                        emit(Result.success(it))
                    }
                }

                HttpURLConnection.HTTP_FORBIDDEN -> {
                    emit(Result.failure(ForbiddenException()))
                }

                HttpURLConnection.HTTP_NOT_FOUND -> {
                    emit(Result.failure(NotFoundException()))
                }

                HttpURLConnection.HTTP_CONFLICT -> {
                    emit(Result.failure(ConflictException()))
                }

                HttpURLConnection.HTTP_INTERNAL_ERROR -> {
                    emit(Result.failure(InternalServerErrorException()))
                }

                HttpURLConnection.HTTP_GATEWAY_TIMEOUT -> {
                    emit(Result.failure(TimeoutException()))
                }

                HttpURLConnection.HTTP_UNAUTHORIZED -> {
                    emit(Result.failure(UnauthorizedException()))
                }

                HttpURLConnection.HTTP_PRECON_FAILED -> {
                    emit(Result.failure(PreConditionException()))
                }

                else -> {
                    emit(Result.failure(GenericException()))
                }
            }
        } catch (t: Throwable) {
            // Errors raised while awaiting or emitting are both recorded here, because this method
            // has no flag separating the two.
            MySchedulesSettings.crashlytics?.recordException(t)
            if (t is NoInternetConnectionException) {
                emit(Result.failure(NoInternetConnectionException()))
            } else {
                emit(Result.failure(GenericException()))
            }
        }
    }

    /**
     * Emits the relationship list as one Result, mapped from the status code in the same order as
     * the other list calls, with 204 ahead of the 2xx range. It differs in how it handles
     * cancellation.
     */
    override suspend fun getRelationships(token: String): Flow<Result<List<Relationship>>> = flow {
        // The request is created before the try, so a failure while creating it is not turned into
        // a Result.
        val deferred = api.getRelationshipList(token)
        try {
            val response = deferred.await()
            when (response.code()) {
                HttpURLConnection.HTTP_NO_CONTENT -> emit(Result.failure(NoContentException()))
                in 200..299 -> response.body()?.let {
                    emit(Result.success(it))
                }
                HttpURLConnection.HTTP_UNAUTHORIZED -> emit(Result.failure(UnauthorizedException()))
                HttpURLConnection.HTTP_FORBIDDEN -> emit(Result.failure(ForbiddenException()))
                HttpURLConnection.HTTP_NOT_FOUND -> emit(Result.failure(NotFoundException()))
                HttpURLConnection.HTTP_CONFLICT -> emit(Result.failure(ConflictException()))
                HttpURLConnection.HTTP_PRECON_FAILED -> emit(Result.failure(PreConditionException()))
                HttpURLConnection.HTTP_INTERNAL_ERROR -> emit(Result.failure(InternalServerErrorException()))
                HttpURLConnection.HTTP_GATEWAY_TIMEOUT -> emit(Result.failure(TimeoutException()))
                else -> {
                    emit(Result.failure(GenericException()))
                }
            }
        } catch (e: Throwable) {
            // Cancellation of the collecting coroutine propagates here instead of being recorded
            // and emitted as GenericException. No other method in this class checks for
            // CancellationException.
            if (e is CancellationException) throw e
            MySchedulesSettings.crashlytics?.recordException(e)
            when (e) {
                is NoInternetConnectionException -> emit(Result.failure(NoInternetConnectionException()))
                else -> {
                    emit(Result.failure(GenericException()))
                }
            }
        }
    }

    /**
     * Looks up a customer responsible by CPF and maps the HTTP status and
     * failures to Result values; failures are reported to Crashlytics.
     */
    override suspend fun getResponsibleByCpf(cpf: String, birthdate: String, token: String): Flow<Result<CustomerResponsible>> =
        flow {
            // The token, the cpf and the birthdate are passed in that order. The request is
            // created outside the try.
            val deferred = api.getResponsibleByCpf(token, cpf, birthdate)
            try {
                val response = deferred.await()
                when (response.code()) {
                    HttpURLConnection.HTTP_NO_CONTENT -> emit(Result.failure(NoContentException()))
                    in 200 until 300 -> response.body()?.let {
                        emit(Result.success(it))
                    }

                    HttpURLConnection.HTTP_FORBIDDEN -> emit(Result.failure(ForbiddenException()))
                    HttpURLConnection.HTTP_NOT_FOUND -> emit(Result.failure(NotFoundException()))
                    HttpURLConnection.HTTP_CONFLICT -> emit(Result.failure(ConflictException()))
                    HttpURLConnection.HTTP_INTERNAL_ERROR -> emit(Result.failure(InternalServerErrorException()))
                    HttpURLConnection.HTTP_GATEWAY_TIMEOUT -> emit(Result.failure(TimeoutException()))
                    HttpURLConnection.HTTP_UNAUTHORIZED -> emit(Result.failure(UnauthorizedException()))
                    HttpURLConnection.HTTP_PRECON_FAILED -> emit(Result.failure(PreConditionException()))
                    else -> emit(Result.failure(GenericException()))
                }
            } catch (exception: Throwable) {
                // Every throwable caught while awaiting, mapping or emitting is recorded before it
                // is turned into a failure.
                MySchedulesSettings.crashlytics?.recordException(exception)
                when (exception) {
                    is NoInternetConnectionException -> emit(Result.failure(NoInternetConnectionException()))
                    else -> emit(Result.failure(GenericException()))
                }
            }
        }

    /**
     * The token is nullable and is handed to the api as is. Brand initials and regional come from
     * the caller here, not from MySchedulesSettings.
     */
    override suspend fun postCheckIn(
        brandInitials: String,
        regional: String,
        data: CheckInRequest,
        token: String?
    ): Flow<Result<Unit>> {
        return flow {
            // The request is started before the try; only awaiting it and handling the response are guarded.
            val deferred = api.postCheckIn(token, brandInitials, regional, data)
            try {
                val result = deferred.await()
                // There is no 204 branch, so 204 goes to the 2xx branch. With Retrofit's null body
                // for 204, that emits nothing, so the collector sees completion without a Result.
                when (result.code()) {
                    in 200..299 -> {
                        result.body()?.let {
                            emit(Result.success(it))
                        }
                    }
                    HttpURLConnection.HTTP_INTERNAL_ERROR -> {
                        emit(Result.failure(InternalServerErrorException()))
                    }
                    HttpURLConnection.HTTP_GATEWAY_TIMEOUT -> {
                        emit(Result.failure(TimeoutException()))
                    }
                    HttpURLConnection.HTTP_UNAUTHORIZED -> {
                        emit(Result.failure(UnauthorizedException()))
                    }
                    HttpURLConnection.HTTP_NOT_FOUND -> {
                        emit(Result.failure(NotFoundException()))
                    }
                    HttpURLConnection.HTTP_CONFLICT -> {
                        emit(Result.failure(ConflictException()))
                    }
                    HttpURLConnection.HTTP_FORBIDDEN -> {
                        emit(Result.failure(ForbiddenException()))
                    }
                    HttpURLConnection.HTTP_PRECON_FAILED -> {
                        emit(Result.failure(PreConditionException()))
                    }
                    else -> {
                        emit(Result.failure(GenericException()))
                    }
                }
            } catch (ex: Throwable) {
                // Recording covers errors from awaiting, mapping and emitting alike, because no
                // responseReceived flag is used in this method.
                MySchedulesSettings.crashlytics?.recordException(ex)
                if (ex is NoInternetConnectionException) {
                    emit(Result.failure(NoInternetConnectionException()))
                } else {
                    emit(Result.failure(GenericException()))
                }
            }
        }
    }

    // Maps the HTTP outcome of the payment type request, and any failure while awaiting it, into one emitted result.
    override suspend fun getPaymentType(requestId: String, token: String): Flow<Result<PaymentType>> =
        flow{
            // The token goes before the request id. Creating the request is outside the try, so
            // only the await and the mapping produce failure Results.
            val deferred = api.getPaymentType(token, requestId)
            try {
                val result = deferred.await()
                when(result.code()){
                    // 204 is checked before the 200 until 300 range so that an empty answer
                    // becomes NoContentException, never a success.
                    HttpURLConnection.HTTP_NO_CONTENT ->
                        emit(Result.failure<PaymentType>(NoContentException()))

                    in 200 until 300 -> {
                        result.body()?.let { emit(Result.success(it)) }
                    }

                    HttpURLConnection.HTTP_FORBIDDEN ->
                        emit(Result.failure(ForbiddenException()))

                    HttpURLConnection.HTTP_NOT_FOUND ->
                        emit(Result.failure(NotFoundException()))

                    HttpURLConnection.HTTP_CONFLICT ->
                        emit(Result.failure(ConflictException()))

                    HttpURLConnection.HTTP_INTERNAL_ERROR ->
                        emit(Result.failure(InternalServerErrorException()))

                    HttpURLConnection.HTTP_GATEWAY_TIMEOUT ->
                        emit(Result.failure(TimeoutException()))

                    HttpURLConnection.HTTP_UNAUTHORIZED ->
                        emit(Result.failure(UnauthorizedException()))

                    HttpURLConnection.HTTP_PRECON_FAILED ->
                        emit(Result.failure(PreConditionException()))

                    else -> emit(Result.failure<PaymentType>(GenericException()))
                }
            } catch (repositoryException: Throwable) {
                // As elsewhere, only a no-connection error keeps its type, as a new instance.
                // Every other throwable becomes GenericException after being recorded.
                MySchedulesSettings.crashlytics?.recordException(repositoryException)
                if(repositoryException is NoInternetConnectionException){
                    emit(Result.failure(NoInternetConnectionException()))
                }else {
                    emit(Result.failure<PaymentType>(GenericException()))
                }
            }
        }

    // Calls the care-unit API and maps each HTTP outcome to a flow result.
    override suspend fun getCareUnits(
        requestId: String,
        token: String,
        lat: String,
        lon: String
    ) = flow<Result<PointOfCareUnits>> {
        // Named arguments fix the mapping from parameters to the api call. Latitude and longitude
        // are forwarded as the given strings with no parsing or range check. Brand initials and
        // regional are read from MySchedulesSettings at collection time.
        api.getCareUnits(
            token = token,
            requestId = requestId,
            brandInitials = MySchedulesSettings.brandInitials,
            regional = MySchedulesSettings.regional,
            latitude = lat,
            longitude = lon
        ).run {
            // run makes the Deferred the receiver, so await() below refers to it. The call above
            // runs before the try.
            try {
                val response = await()
                when (response.code()) {
                    // With 204 checked first, an empty answer becomes NoContentException, while
                    // any other 2xx code with a body becomes a success.
                    HttpURLConnection.HTTP_NO_CONTENT -> {
                        emit(Result.failure(NoContentException()))
                    }
                    in 200..299 -> {
                        response.body()?.let {
                            emit(Result.success(it))
                        }
                    }
                    HttpURLConnection.HTTP_UNAUTHORIZED -> {
                        emit(Result.failure(UnauthorizedException()))
                    }
                    HttpURLConnection.HTTP_FORBIDDEN -> {
                        emit(Result.failure(ForbiddenException()))
                    }
                    HttpURLConnection.HTTP_NOT_FOUND -> {
                        emit(Result.failure(NotFoundException()))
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
                    HttpURLConnection.HTTP_GATEWAY_TIMEOUT -> {
                        emit(Result.failure(TimeoutException()))
                    }
                    else -> {
                        emit(Result.failure(GenericException()))
                    }
                }
            } catch (throwable: Throwable) {
                // A throwable from awaiting, mapping or emitting is recorded and then mapped.
                // Cancellation is handled the same way here and not treated specially.
                MySchedulesSettings.crashlytics?.recordException(throwable)
                when (throwable) {
                    is NoInternetConnectionException -> {
                        emit(Result.failure(NoInternetConnectionException()))
                    }
                    else -> emit(Result.failure(GenericException()))
                }
            }
        }
    }

    // Emits the mapped result of the customer creation call; any error raised
    // while calling is reported and emitted as a failure.
    override suspend fun postNewCustomer(data: NewCustomerDataRequest, token: String): Flow<Result<CustomerIdData>> = flow {
        // The flag tells a failure before the response from one afterwards. Only the first kind is
        // recorded and emitted, and a later throwable is rethrown from onFailure.
        var responseReceived = false
        // runCatching catches every throwable inside the block, including those thrown by emit.
        // The responseReceived check in onFailure therefore decides whether it becomes a Result or
        // propagates.
        runCatching {
            val response = api.postNewCustomer(token, data).await()
            // This is set right after the await returns, so a failure in the request or the await
            // leaves it false and gets mapped.
            responseReceived = true
            // There is no 204 branch, so 204 falls into the 2xx range. A null body there emits
            // nothing, leaving the collector without a Result.
            when (response.code()) {
                in 200..299 -> {
                    response.body()?.let {
                        emit(Result.success(it))
                    }
                }
                HttpURLConnection.HTTP_FORBIDDEN -> { emit(Result.failure(ForbiddenException())) }
                HttpURLConnection.HTTP_NOT_FOUND -> { emit(Result.failure(NotFoundException())) }
                HttpURLConnection.HTTP_CONFLICT -> { emit(Result.failure(ConflictException())) }
                HttpURLConnection.HTTP_INTERNAL_ERROR -> { emit(Result.failure(InternalServerErrorException())) }
                HttpURLConnection.HTTP_GATEWAY_TIMEOUT -> { emit(Result.failure(TimeoutException())) }
                HttpURLConnection.HTTP_UNAUTHORIZED -> { emit(Result.failure(UnauthorizedException())) }
                HttpURLConnection.HTTP_PRECON_FAILED -> { emit(Result.failure(PreConditionException())) }
                else -> {
                    emit(Result.failure(GenericException()))
                }
            }
        }.onFailure { throwable ->
            if (responseReceived) throw throwable
            // This is reached only for errors raised before the response existed, because of the
            // rethrow just above.
            MySchedulesSettings.crashlytics?.recordException(throwable)
            if(throwable is NoInternetConnectionException){
                emit(Result.failure(NoInternetConnectionException()))
            }else{
                emit(Result.failure(GenericException()))
            }
        }
    }

    /**
     * This helper applies the same status mapping as the GET-style methods to an already created
     * Deferred, on the FlowCollector it is called on. 204 is checked ahead of the 2xx range, and
     * every caught throwable is recorded and mapped, with no flag and no cancellation check. Being
     * inline, its emit calls run in the caller's flow block.
     */
    private suspend inline fun <T : Any> FlowCollector<Result<T>>.callGet(req: Deferred<Response<T>>) {
        try {
            val response = req.await()
            when (response.code()) {
                HttpURLConnection.HTTP_NO_CONTENT -> emit(Result.failure(NoContentException()))
                in 200..299 -> response.body()?.let {
                    emit(Result.success(it))
                }
                HttpURLConnection.HTTP_FORBIDDEN -> emit(Result.failure(ForbiddenException()))
                HttpURLConnection.HTTP_NOT_FOUND -> emit(Result.failure(NotFoundException()))
                HttpURLConnection.HTTP_CONFLICT -> emit(Result.failure(ConflictException()))
                HttpURLConnection.HTTP_INTERNAL_ERROR -> emit(Result.failure(InternalServerErrorException()))
                HttpURLConnection.HTTP_GATEWAY_TIMEOUT -> emit(Result.failure(TimeoutException()))
                HttpURLConnection.HTTP_UNAUTHORIZED -> emit(Result.failure(UnauthorizedException()))
                HttpURLConnection.HTTP_PRECON_FAILED -> emit(Result.failure(PreConditionException()))
                else -> emit(Result.failure(GenericException()))
            }
        } catch (e: Throwable) {
            MySchedulesSettings.crashlytics?.recordException(e)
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

    /**
     * This is the same mapping as callGet, restricted to list responses. An empty list with a 2xx
     * status is a success, while 204 gives NoContentException because that branch comes first.
     */
    private suspend inline fun <T : Any> FlowCollector<Result<List<T>>>.callGetList(req: Deferred<Response<List<T>>>) {
        try {
            val response = req.await()
            when (response.code()) {
                HttpURLConnection.HTTP_NO_CONTENT -> emit(Result.failure(NoContentException()))
                in 200..299 -> response.body()?.let {
                    emit(Result.success(it))
                }
                HttpURLConnection.HTTP_FORBIDDEN -> emit(Result.failure(ForbiddenException()))
                HttpURLConnection.HTTP_NOT_FOUND -> emit(Result.failure(NotFoundException()))
                HttpURLConnection.HTTP_CONFLICT -> emit(Result.failure(ConflictException()))
                HttpURLConnection.HTTP_INTERNAL_ERROR -> emit(Result.failure(InternalServerErrorException()))
                HttpURLConnection.HTTP_GATEWAY_TIMEOUT -> emit(Result.failure(TimeoutException()))
                HttpURLConnection.HTTP_UNAUTHORIZED -> emit(Result.failure(UnauthorizedException()))
                HttpURLConnection.HTTP_PRECON_FAILED -> emit(Result.failure(PreConditionException()))
                else -> emit(Result.failure(GenericException()))
            }
        } catch (e: Throwable) {
            MySchedulesSettings.crashlytics?.recordException(e)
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

    /**
     * This is the POST-style variant with no 204 branch, so 204 lands in the 2xx range. A null
     * body there emits nothing. Errors are recorded and mapped the same way as in callGet.
     */
    private suspend inline fun <T : Any> FlowCollector<Result<T>>.callPost(req: Deferred<Response<T>>) {
        try {
            val response = req.await()
            when (response.code()) {
                in 200..299 -> response.body()?.let {
                    emit(Result.success(it))
                }
                HttpURLConnection.HTTP_FORBIDDEN -> emit(Result.failure(ForbiddenException()))
                HttpURLConnection.HTTP_NOT_FOUND -> emit(Result.failure(NotFoundException()))
                HttpURLConnection.HTTP_CONFLICT -> emit(Result.failure(ConflictException()))
                HttpURLConnection.HTTP_INTERNAL_ERROR -> emit(Result.failure(InternalServerErrorException()))
                HttpURLConnection.HTTP_GATEWAY_TIMEOUT -> emit(Result.failure(TimeoutException()))
                HttpURLConnection.HTTP_UNAUTHORIZED -> emit(Result.failure(UnauthorizedException()))
                HttpURLConnection.HTTP_PRECON_FAILED -> emit(Result.failure(PreConditionException()))
                else -> emit(Result.failure(GenericException()))
            }
        } catch (e: Throwable) {
            MySchedulesSettings.crashlytics?.recordException(e)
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

    companion object {

    }
}
