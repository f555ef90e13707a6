package br.com.norleno.minhaagenda.data.repository

import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.minhaagenda.domain.repository.CheckInRepository
import br.com.norleno.minhaagenda.exceptions.ConflictException
import br.com.norleno.minhaagenda.exceptions.ForbiddenException
import br.com.norleno.minhaagenda.exceptions.GenericException
import br.com.norleno.minhaagenda.exceptions.InternalServerErrorException
import br.com.norleno.minhaagenda.exceptions.NoContentException
import br.com.norleno.minhaagenda.exceptions.NotFoundException
import br.com.norleno.minhaagenda.exceptions.PreConditionException
import br.com.norleno.minhaagenda.exceptions.UnauthorizedException

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import okhttp3.ResponseBody

class CheckInRepositoryImpl : CheckInRepository {

    // Requests the chat URL for a customer and emits the response body,
    // or a failure mapped from the HTTP status code.
    override suspend fun getChatUrl(
        customerId: String,
        accessToken: String
    ): Flow<Result<ResponseBody>> = flow {
        // Built outside the try, so an exception while creating the request is not mapped to a
        // Result and reaches the collector.
        val request = api.getChatUrl(customerId)
        try {
            val response = request.await()
            when (response.code()) {
                // A 200 or 206 with a null body emits nothing, so the flow completes with no
                // Result.
                206, 200 -> response.body()?.let {
                    emit(Result.success(it))
                }

                // 204 is treated as a failure although it is a 2xx code; unlisted codes such as
                // 201 become GenericException.
                204 -> emit(Result.failure(NoContentException()))
                401 -> emit(Result.failure(UnauthorizedException()))
                412 -> emit(Result.failure(PreConditionException()))
                409 -> emit(Result.failure(ConflictException()))
                500 -> emit(Result.failure(InternalServerErrorException()))
                403 -> emit(Result.failure(ForbiddenException()))
                404 -> emit(Result.failure(NotFoundException()))
                else -> emit(Result.failure(GenericException()))
            }
        } catch (throwable: Throwable) {
            // Only a no-connection error keeps its type, as a new instance without the caught
            // one's message.
            when (throwable) {
                is NoInternetConnectionException -> emit(Result.failure(NoInternetConnectionException()))
                else -> emit(Result.failure(GenericException()))
            }
        }
    }
}
