package br.com.norleno.appdofuturo.data

import br.com.norleno.appdofuturo.domain.Vaccination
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

// The vaccination card lookup turns the HTTP response code into a flow of results.
class RetrofitRepository(private val retrofit: IApi) : IRetrofitRepository {

    companion object

    /**
     * The flow is cold, so each collect repeats the request. It emits at most one result, or none
     * when a success response has no body.
     */
    override suspend fun getVaccinationCard(customerId: String): Flow<Result<List<Vaccination>>> {
        return flow {
            // This call sits outside the try, so anything it throws reaches the collector instead
            // of becoming a failure result.
            val response = retrofit.getVaccinationCard(customerId)
            try {
                val responseCode = response.await()

                // The range includes both ends, so 202 to 205 fall through to GenericException.
                // Only 204 gets its own failure.
                if (responseCode.code() in 200..201) {
                    // A null body emits nothing, and the flow completes empty.
                    responseCode.body()?.let {
                        emit(Result.success(it))
                    }
                } else if (responseCode.code() == 206) {
                    responseCode.body()?.let {
                        emit(Result.success(it))
                    }
                } else if (responseCode.code() == 403) {
                    emit(Result.failure(ForbiddenException()))
                } else if (responseCode.code() == 404) {
                    emit(Result.failure(NotFoundException()))
                } else if (responseCode.code() == 409) {
                    emit(Result.failure(ConflictException()))
                } else if (responseCode.code() == 500) {
                    emit(Result.failure(InternalServerErrorException()))
                } else if (responseCode.code() == 401) {
                    emit(Result.failure(UnauthorizedException()))
                } else if (responseCode.code() == 204) {
                    emit(Result.failure(NoContentException()))
                } else if (responseCode.code() == 412) {
                    emit(Result.failure(PreConditionException()))
                } else {
                    emit(Result.failure(GenericException()))
                }
            } catch (e: Throwable) {
                when (e) {
                    is NoInternetConnectionException -> {
                        // A new exception is emitted, so the caught one's message and cause are
                        // lost.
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
