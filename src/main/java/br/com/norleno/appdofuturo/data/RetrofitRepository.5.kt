package br.com.norleno.appdofuturo.data

import br.com.norleno.core.exceptions.ConflictException
import br.com.norleno.core.exceptions.ForbiddenException
import br.com.norleno.core.exceptions.GenericException
import br.com.norleno.core.exceptions.InternalServerErrorException
import br.com.norleno.core.exceptions.NoContentException
import br.com.norleno.core.exceptions.NotFoundException
import br.com.norleno.core.exceptions.PreConditionException
import br.com.norleno.core.exceptions.UnauthorizedException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import java.net.HttpURLConnection
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * Calls the remote API and turns its replies into flows of results.
 */
internal class RetrofitRepository(
    private val retrofit: IApi,
) : IRetrofitRepository {

    companion object

    /**
     * Each collection emits at most one Result, and failures arrive as Result.failure rather than
     * being thrown.
     */
    override suspend fun getChatUrl(
        customerId: String,
        accessToken: String,
    ): Flow<Result<ResponseBody>> =
        flow {
            try {
                retrofit.getChatUrl(customerId = customerId).await().let { responseAPI ->
                    when (val responseCode: Int = responseAPI.code()) {
                        HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_PARTIAL -> {
                            // A 200 or 206 with a null body emits nothing, so collectors see the
                            // flow complete with no result.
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
                // Any failure during the call or mapping ends as exactly one emitted failure. A
                // fresh NoInternetConnectionException is emitted, so the caught one's message and
                // cause are not passed on.
                if (throwable is NoInternetConnectionException) {
                    emit(Result.failure(exception = NoInternetConnectionException()))
                } else {
                    emit(Result.failure(exception = GenericException()))
                }
            }
        }

    override suspend fun readNotification(
        notificationId: String,
        customerId: String,
        isReadNotification: Boolean,
    ): Flow<Result<Unit>> = flow {
        try {
            // A true flag marks the notification read and false marks it unread. Both calls share
            // the response mapping below.
            val unreadNotificationApi =
                if (isReadNotification) {
                    retrofit.readNotification(
                        customerId = customerId,
                        notificationId = notificationId,
                    )
                } else {
                   retrofit.unreadNotification(
                       customerId = customerId,
                       notificationId = notificationId,
                   )
                }

            unreadNotificationApi.await().run {
                when (val responseCode: Int = code()) {
                    // Only 204 counts as success here. A 200 falls through to GenericException.
                    HttpURLConnection.HTTP_NO_CONTENT -> emit(Result.success(value = Unit))
                    HttpURLConnection.HTTP_PRECON_FAILED -> {
                        // Only a 412 body is read, and its "message" field becomes the exception
                        // message. A missing body emits nothing, and a body that is not JSON or
                        // lacks "message" falls back to a message-less PreConditionException.
                        body()
                            ?.string()
                            ?.let { errorBodyJson: String ->
                                try {
                                    val errorMessageBodyJson = JSONObject(errorBodyJson)
                                    emit(
                                        Result.failure(
                                            exception = PreConditionException(
                                                message = errorMessageBodyJson.getString("message"))
                                        )
                                    )
                                } catch (throwable: Throwable) {
                                    emit(Result.failure(exception = PreConditionException()))
                                }
                            }
                    }
                    HttpURLConnection.HTTP_FORBIDDEN -> {
                        emit(Result.failure(exception = ForbiddenException()))
                    }
                    HttpURLConnection.HTTP_NOT_FOUND -> {
                        emit(Result.failure(exception = NotFoundException()))
                    }
                    else -> emit(Result.failure(exception = GenericException()))
                }
            }
        } catch (throwable: Throwable) {
            // Offline errors stay distinguishable from every other failure, which collapses to
            // GenericException.
            if (throwable is NoInternetConnectionException) {
                emit(Result.failure(exception = NoInternetConnectionException()))
            } else {
                emit(Result.failure(exception = GenericException()))
            }
        }
    }
}
