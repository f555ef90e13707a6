package br.com.norleno.appdofuturo.data

import br.com.norleno.core.exceptions.ConflictException
import br.com.norleno.core.exceptions.ForbiddenException
import br.com.norleno.core.exceptions.GenericException
import br.com.norleno.core.exceptions.InternalServerErrorException
import br.com.norleno.core.exceptions.NoContentException
import br.com.norleno.core.exceptions.NotFoundException
import br.com.norleno.core.exceptions.PreConditionException
import br.com.norleno.core.exceptions.UnauthorizedException
import br.com.norleno.core.model.FileRequest
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class RetrofitRepository(private val retrofit: IApi) : IRetrofitRepository {

    companion object

    // Calls the API for the profile image, maps each HTTP status to a Result and emits it.
    override suspend fun getImageProfile(customerId: String, fileCategory: String): Flow<Result<FileRequest>> = flow {
        // This call is outside the try, so anything it throws reaches the collector instead of
        // being wrapped in a Result.
        val imageProfileCall = retrofit.getImageProfile(customerId, fileCategory)
        try {
            val response = imageProfileCall.await()
            when (response.code()) {
                200, 201 -> {
                    // A 200 or 201 with a null body emits nothing, so the flow completes with no
                    // value.
                    response.body()?.let {
                        emit(Result.success(it))
                    }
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
                500 -> {
                    emit(Result.failure(InternalServerErrorException()))
                }
                401 -> {
                    emit(Result.failure(UnauthorizedException()))
                }
                // 204 is treated as a failure here, not as an empty success.
                204 -> {
                    emit(Result.failure(NoContentException()))
                }
                412 -> {
                    emit(Result.failure(PreConditionException()))
                }
                else -> {
                    // Unlisted codes, such as other 2xx or any 3xx, end up here.
                    emit(Result.failure(GenericException()))
                }
            }
        } catch (throwable: Throwable) {
            // Only a lost connection keeps its own type; any other throwable becomes a new
            // GenericException and the original is dropped.
            if (throwable is NoInternetConnectionException) {
                emit(Result.failure(NoInternetConnectionException()))
            } else {
                emit(Result.failure(GenericException()))
            }
        }
    }
}
