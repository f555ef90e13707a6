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
import br.com.norleno.perfil.domain.SocialNameRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class RetrofitRepository(
        private val retrofit: IApi) : IRetrofitRepository {

    companion object

    /**
     * Cold flow: every collection sends a new delete request and emits at most one Result.
     */
    override suspend fun deleteSocialName(token: String): Flow<Result<Unit>> = flow {
        try {
            val response = retrofit.deleteSocialName(token, SocialNameRequest("")).await()

            when (response.code()) {
                in 200..201 -> response.body()?.let {
                    emit(Result.success(it))
                }
                206 -> response.body()?.let {
                    emit(Result.success(it))
                }
                403 -> emit(Result.failure(ForbiddenException()))
                404 -> emit(Result.failure(NotFoundException()))
                409 -> emit(Result.failure(ConflictException()))
                500 -> emit(Result.failure(InternalServerErrorException()))
                401 -> emit(Result.failure(UnauthorizedException()))
                // Listed after the other codes, but 204 still maps to a failure even though it is
                // a 2xx status.
                204 -> emit(Result.failure(NoContentException()))
                412 -> emit(Result.failure(PreConditionException()))
                else -> emit(Result.failure(GenericException()))
            }
        } catch (e: Throwable) {
            // Only a missing connection keeps its own type; every other error becomes
            // GenericException and the cause is dropped.
            when (e) {
                is NoInternetConnectionException -> emit(Result.failure(NoInternetConnectionException()))
                else -> emit(Result.failure(GenericException()))
            }
        }
    }
}
