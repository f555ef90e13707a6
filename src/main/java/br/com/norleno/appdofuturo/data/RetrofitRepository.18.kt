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

/**
 * Turns the encryption call into a flow that emits at most one Result, mapping HTTP codes and
 * thrown errors to core exceptions.
 */
class RetrofitRepository(private val retrofit: IApi) : IRetrofitRepository {

    companion object

    override suspend fun encryptList(value: Array<String>): Flow<Result<Map<String, String>>> =
        flow<Result<Map<String, String>>> {
            // Created outside the try, so an exception while building the call escapes the flow
            // instead of becoming a failure Result.
            val call = retrofit.encryptList(value)
            try {
                call.await().also { result ->
                    when (result.code()) {
                        // A null body on 200 or 206 emits nothing, so the flow completes empty.
                        200, 206 -> result.body()?.let { Result.success(it) }?.let { emit(it) }
                        204 -> emit(Result.failure(NoContentException()))
                        401 -> emit(Result.failure(UnauthorizedException()))
                        409 -> emit(Result.failure(ConflictException()))
                        412 -> emit(Result.failure(PreConditionException()))
                        500 -> emit(Result.failure(InternalServerErrorException()))
                        403 -> emit(Result.failure(ForbiddenException()))
                        404 -> emit(Result.failure(NotFoundException()))
                        else -> emit(Result.failure(GenericException()))
                    }
                }
            } catch (e: Throwable) {
                // Only NoInternetConnectionException keeps its type; every other Throwable becomes
                // GenericException without the original cause.
                when (e) {
                    is NoInternetConnectionException -> {
                        emit(Result.failure(NoInternetConnectionException()))
                    }
                    else -> emit(Result.failure(GenericException()))
                }
            }
        }
}
