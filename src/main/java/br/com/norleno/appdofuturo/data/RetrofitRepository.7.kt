package br.com.norleno.appdofuturo.data

import br.com.norleno.appdofuturo.domain.NotificationResponse
import br.com.norleno.core.exceptions.ConflictException
import br.com.norleno.core.exceptions.ForbiddenException
import br.com.norleno.core.exceptions.GenericException
import br.com.norleno.core.exceptions.InternalServerErrorException
import br.com.norleno.core.exceptions.NoContentException
import br.com.norleno.core.exceptions.NotFoundException
import br.com.norleno.core.exceptions.PreConditionException
import br.com.norleno.core.exceptions.UnauthorizedException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import retrofit2.Response

class RetrofitRepository(
    private val retrofit: IApi
) : IRetrofitRepository {

    companion object

    // Fetches a customer's notification list and turns the outcome into a flow of
    // results, mapping each HTTP status code and network failure to its error.
    override suspend fun getNotificationListByCostumerId(
        customerId: String,
        regional: String,
        brandInitials: String
    ): Flow<Result<List<NotificationResponse>>> {
        return flow {
            // The request is created inside the flow builder, so it runs only when the flow is
            // collected, and again for every collector.
            val notificationListByCostumerId = retrofit
                .getNotificationListByCostumerId(
                    brandInitials = brandInitials,
                    regional = regional,
                    customerId = customerId
                )
            try {
                val response = notificationListByCostumerId.await()
                val code = response.code()

                when (code) {
                    206, 200 -> {
                        // A 200 or 206 with a null body emits nothing, so the flow completes
                        // without any result.
                        response.body()?.let {
                            emit(Result.success(it))
                        }
                    }
                    204 -> {
                        emit(Result.failure(NoContentException()))
                    }
                    401 -> {
                        emit(Result.failure(UnauthorizedException()))
                    }
                    403 -> {
                        emit(Result.failure(ForbiddenException()))
                    }
                    404 -> {
                        emit(Result.failure(NotFoundException()))
                    }
                    409 -> {
                        emit(Result.failure(ConflictException()))
                    }
                    412 -> {
                        emit(Result.failure(PreConditionException()))
                    }
                    500 -> {
                        emit(Result.failure(InternalServerErrorException()))
                    }
                    else -> {
                        // Any unlisted status, including other 2xx and 3xx codes, is reported as a
                        // generic failure.
                        emit(Result.failure(GenericException()))
                    }
                }
            } catch (e: Throwable) {
                // Every throwable becomes a failure result instead of propagating, so collectors
                // see errors only as Result values.
                when (e) {
                    is NoInternetConnectionException -> {
                        // A new instance is emitted, so the caught exception's message and cause
                        // are not passed on.
                        emit(Result.failure(NoInternetConnectionException()))
                    }
                    else -> {
                        emit(Result.failure(GenericException()))
                    }
                }
            }
        }
    }
}
