package br.com.norleno.appdofuturo.data

import android.content.Context
import br.com.norleno.appdofuturo.presentation.totem.medicalRequest.confirmationSendImage.TotemRequestConfirmationBody
import br.com.norleno.core.exceptions.ConflictException
import br.com.norleno.core.exceptions.ForbiddenException
import br.com.norleno.core.exceptions.GenericException
import br.com.norleno.core.exceptions.InternalServerErrorException
import br.com.norleno.core.exceptions.NoContentException
import br.com.norleno.core.exceptions.NotFoundException
import br.com.norleno.core.exceptions.PreConditionException
import br.com.norleno.core.exceptions.UnauthorizedException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class RetrofitRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val retrofit: IApi,
) : IRetrofitRepository {

    companion object {
        const val EXAM_MANUAL_LIMIT = 10
        const val NO_INTERNET_CONNECTION = "No internet connection"
    }

    // Sends the totem images and maps the HTTP status of the response to a result.
    override suspend fun sendImagesTotem(
        brandInitials: String,
        regional: String,
        unitId: Int,
        requestBody: TotemRequestConfirmationBody
    ): Flow<Result<Unit>> = flow {
        // The call is built outside the try, so anything thrown while creating it reaches the
        // collector unmapped.
        val call = retrofit.sendImagesTotem(unitId, brandInitials, regional, requestBody)
        try {
            val response = call.await()
            when (response.code()) {
                // For 200, 201 and 206 a null body emits nothing, so the flow completes without
                // any result and collectors must handle receiving no value.
                200 -> response.body()?.let { emit(Result.success(it)) }
                201 -> response.body()?.let { emit(Result.success(it)) }
                206 -> response.body()?.let { emit(Result.success(it)) }
                403 -> emit(Result.failure(ForbiddenException()))
                404 -> emit(Result.failure(NotFoundException()))
                409 -> emit(Result.failure(ConflictException()))
                500 -> emit(Result.failure(InternalServerErrorException()))
                401 -> emit(Result.failure(UnauthorizedException()))
                // A 204 is reported as a failure, not as a success with Unit.
                204 -> emit(Result.failure(NoContentException()))
                412 -> emit(Result.failure(PreConditionException()))
                else -> emit(Result.failure(GenericException()))
            }
        } catch (throwable: Throwable) {
            // Only a NoInternetConnectionException keeps its type (as a new instance); every other
            // throwable from await or from the mapping is reduced to a GenericException.
            if (throwable is NoInternetConnectionException) {
                emit(Result.failure(NoInternetConnectionException()))
            } else {
                emit(Result.failure(GenericException()))
            }
        }
    }

}
