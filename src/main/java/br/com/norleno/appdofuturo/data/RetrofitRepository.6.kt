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
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.net.HttpURLConnection

class RetrofitRepository(
    internal val retrofit: IApi
) : IRetrofitRepository {

    companion object {
        private const val NO_CONTENT = 204
    }

    // Marks all notifications as read and emits the outcome of the call as a Result.
    override suspend fun allReadNotification(
        customerId: String,
        brandInitials: String,
        regional: String
    ): Flow<Result<Unit>> = flow {
        // The request is made inside the flow builder, so each new collection sends the call
        // again.
        with(
            retrofit.allReadNotification(
                customerId = customerId,
                brandInitials = brandInitials,
                regional = regional
            )
        ) {
            try {
                val response = await()
                // Any status code not listed here, including other 2xx codes, becomes
                // GenericException.
                when (response.code()) {
                    // A 200 or 206 with a null body emits nothing, so the flow completes without
                    // any Result. Collectors must handle that empty case.
                    HttpURLConnection.HTTP_OK,
                    HttpURLConnection.HTTP_PARTIAL -> response.body()?.let { data ->
                        emit(Result.success(data))
                    }

                    // 204 is reported as a failure rather than a success, even though the call
                    // itself went through.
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
                // Only NoInternetConnectionException keeps its own type, as a new instance. Every
                // other throwable is reduced to GenericException and its cause is dropped.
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
}
