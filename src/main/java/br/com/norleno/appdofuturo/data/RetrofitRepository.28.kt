package br.com.norleno.appdofuturo.data

import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.minhaagenda.domain.ScheduleTokenResponse
import br.com.norleno.minhaagenda.exceptions.ConflictException
import br.com.norleno.minhaagenda.exceptions.ForbiddenException
import br.com.norleno.minhaagenda.exceptions.GenericException
import br.com.norleno.minhaagenda.exceptions.InternalServerErrorException
import br.com.norleno.minhaagenda.exceptions.NotFoundException
import br.com.norleno.minhaagenda.exceptions.PreConditionException
import br.com.norleno.minhaagenda.exceptions.UnauthorizedException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import retrofit2.Response

class RetrofitRepository(internal val retrofit: IApi) : IRetrofitRepository {

    override suspend fun requestScheduleToken(customerId: String): Flow<Result<ScheduleTokenResponse>> = flow {
        // The request is made only when the flow is collected, once per collection.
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
        try {
            // Awaiting inside the try sends failures of the call itself to the catch.
            val response = req.await()

            // Codes 205 to 299 fall through to GenericException like any unlisted code.
            when (response.code()) {
                in 200..204 -> {
                    // A 2xx response with a null body, as with a 204, emits nothing, so the flow
                    // completes without a result.
                    response.body()?.let {
                        flow.emit(Result.success(it))
                    }
                }
                403 -> flow.emit(Result.failure(ForbiddenException()))
                404 -> flow.emit(Result.failure(NotFoundException()))
                409 -> flow.emit(Result.failure(ConflictException()))
                500 -> flow.emit(Result.failure(InternalServerErrorException()))
                401 -> flow.emit(Result.failure(UnauthorizedException()))
                412 -> flow.emit(Result.failure(PreConditionException()))
                else -> flow.emit(Result.failure(GenericException()))
            }
        } catch (e: Throwable) {
            // Only NoInternetConnectionException keeps its type, as a new instance; every other
            // throwable becomes GenericException.
            if (e is NoInternetConnectionException) {
                flow.emit(Result.failure(NoInternetConnectionException()))
            } else {
                flow.emit(Result.failure(GenericException()))
            }
        }
    }

    companion object
}
