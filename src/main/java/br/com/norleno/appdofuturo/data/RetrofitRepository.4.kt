package br.com.norleno.appdofuturo.data

import br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.model.TypeMedicalCareResponse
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

/**
 * Each call returns a cold flow, so the request is sent only when the flow is collected, and again
 * on every new collection.
 */
class RetrofitRepository constructor(private val retrofit: IApi) : IRetrofitRepository{

    companion object {
    }

    // Calls the API and turns the response code, or the error, into a result emitted by the flow.
    override suspend fun getTypesOfService(unitId:Int, brandInitials:String, regional:String): Flow<Result<TypeMedicalCareResponse>> = flow {
        // Only the await below is inside the try; an exception thrown by this call reaches the
        // collector instead of becoming a failure result.
        val typesOfService = retrofit.getTypesOfService(unitId, brandInitials, regional)
        try {
            val response = typesOfService.await()

            when (response.code()) {
                200, 206 -> {
                    // A 200 or 206 with a null body emits nothing, so the flow completes without
                    // any result.
                    if (response.body() != null) {
                        emit(Result.success(response.body()!!))
                    }
                }
                204 -> emit(
                    Result.failure(
                        NoContentException()
                    )
                )
                401 -> {
                    emit(Result.failure(UnauthorizedException()))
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
                403 -> {
                    emit(Result.failure(ForbiddenException()))
                }
                404 -> {
                    emit(Result.failure(NotFoundException()))
                }
                else -> {
                    emit(Result.failure(GenericException()))
                }
            }
        } catch (throwable: Throwable) {
            // Only a lost connection keeps its own type; every other thrown error becomes
            // GenericException.
            if (throwable is NoInternetConnectionException)
            {
                emit(Result.failure(NoInternetConnectionException()))
            } else {
                emit(Result.failure(GenericException()))
            }
        }
    }
}
