package br.com.norleno.appdofuturo.data

import br.com.norleno.appdofuturo.domain.ClosestUnityResponse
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

// getClosestUnity calls the API and emits the mapped result as a flow.
// Member used from IApi:
//   fun getClosestUnity(lat: String, long: String, brandInitials: String, regional: String): Deferred<Response<ClosestUnityResponse>>
class RetrofitRepository(
    private val retrofit: IApi
) : IRetrofitRepository {

    companion object {

        @JvmStatic
        private val OK_CODE: Int = 200

        @JvmStatic
        private val SUCCESS_HTTP_201_CODE: Int = 201

        @JvmStatic
        private val SUCCESS_HTTP_204_CODE: Int = 204

        @JvmStatic
        private val SUCCESS_HTTP_206_CODE: Int = 206

        @JvmStatic
        private val CLIENT_ERROR_HTTP_403_CODE: Int = 403

        @JvmStatic
        private val CLIENT_ERROR_HTTP_404_CODE: Int = 404

        @JvmStatic
        private val CLIENT_ERROR_HTTP_409_CODE: Int = 409

        @JvmStatic
        private val ERROR_HTTP_500_CODE: Int = 500

        @JvmStatic
        private val CLIENT_ERROR_HTTP_412_CODE: Int = 412

        @JvmStatic
        private val CLIENT_ERROR_HTTP_401_CODE: Int = 401

    }

    override suspend fun getClosestUnity(
        lat: String,
        long: String,
        regional: String,
        brandInitials: String
    ): Flow<Result<ClosestUnityResponse>> = flow {
        try {
            // IApi takes brandInitials before regional, so the last two arguments are passed in
            // the reverse of this method's order.
            val response = retrofit.getClosestUnity(
                lat,
                long,
                brandInitials,
                regional
            ).await()

            // Any code not listed below, such as 400 or 503, emits GenericException.
            val httpCode = response.code()
            when (httpCode) {
                // A null body on 200, 201 or 206 emits nothing, so the flow completes without any
                // value.
                OK_CODE, SUCCESS_HTTP_201_CODE -> response.body()?.let {
                    emit(Result.success(it))
                }
                SUCCESS_HTTP_206_CODE -> response.body()?.let {
                    emit(Result.success(it))
                }
                CLIENT_ERROR_HTTP_403_CODE -> emit(Result.failure(ForbiddenException()))
                CLIENT_ERROR_HTTP_404_CODE -> emit(Result.failure(NotFoundException()))
                CLIENT_ERROR_HTTP_409_CODE -> emit(Result.failure(ConflictException()))
                ERROR_HTTP_500_CODE -> emit(Result.failure(InternalServerErrorException()))
                CLIENT_ERROR_HTTP_401_CODE -> emit(Result.failure(UnauthorizedException()))
                // 204 carries no body, so it is reported as a failure rather than a success.
                SUCCESS_HTTP_204_CODE -> emit(Result.failure(NoContentException()))
                CLIENT_ERROR_HTTP_412_CODE -> emit(Result.failure(PreConditionException()))
                else -> emit(Result.failure(GenericException()))
            }

        } catch (error: Throwable) {
            // Only a missing connection keeps its own type, and a fresh instance is emitted, so
            // the caught error's message and cause are dropped. Every other throwable, including
            // one from await, becomes GenericException.
            if (error is NoInternetConnectionException) {
                emit(Result.failure(NoInternetConnectionException()))
            } else {
                emit(Result.failure(GenericException()))
            }
        }
    }
}
