package br.com.norleno.appdofuturo.data

import br.com.norleno.appdofuturo.domain.HomeResponse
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

class RetrofitRepository(
    private val retrofit: IApi
) : IRetrofitRepository {

    companion object {

        // Response codes constants
        private const val RESPONSE_CODE_200 = 200
        private const val RESPONSE_CODE_204 = 204
        private const val RESPONSE_CODE_206 = 206
        private const val RESPONSE_CODE_401 = 401
        private const val RESPONSE_CODE_403 = 403
        private const val RESPONSE_CODE_404 = 404
        private const val RESPONSE_CODE_409 = 409
        private const val RESPONSE_CODE_412 = 412
        private const val RESPONSE_CODE_500 = 500
    }

    /**
     * The request is made inside the flow builder, so each collection issues a new call and emits
     * at most one Result.
     */
    override suspend fun getHomeComponents(
        customerId: String,
        brandInitials: String,
        regionalInitials: String,
        deviceId: String
    ): Flow<Result<HomeResponse>> = flow {
        val homeComponents = retrofit.getHomeComponents(
            customerId,
            brandInitials,
            regionalInitials,
            deviceId
        )
        try {
            val call = homeComponents.await()

            // A successful response without a body emits nothing
            when(call.code()) {
                RESPONSE_CODE_500 -> emit(Result.failure(InternalServerErrorException()))
                RESPONSE_CODE_200 -> call.body()?.let { emit(Result.success(it)) }
                // 206 partial content is treated the same as 200.
                RESPONSE_CODE_206 -> call.body()?.let { emit(Result.success(it)) }
                // 204 is reported as a failure, not as an empty success.
                RESPONSE_CODE_204 -> emit(Result.failure(NoContentException()))
                RESPONSE_CODE_401 -> emit(Result.failure(UnauthorizedException()))
                RESPONSE_CODE_403 -> emit(Result.failure(ForbiddenException()))
                RESPONSE_CODE_404 -> emit(Result.failure(NotFoundException()))
                RESPONSE_CODE_409 -> emit(Result.failure(ConflictException()))
                RESPONSE_CODE_412 -> emit(Result.failure(PreConditionException()))
                else -> emit(Result.failure(GenericException()))
            }

        } catch (e: Throwable) {
            // Only a missing connection keeps its own type. Every other throwable, such as a parse
            // or timeout error, is reported as GenericException, and the original cause is not
            // kept.
            if (e is NoInternetConnectionException) {
                emit(Result.failure(NoInternetConnectionException()))
            } else {
                emit(Result.failure(GenericException()))
            }
        }
    }

}
