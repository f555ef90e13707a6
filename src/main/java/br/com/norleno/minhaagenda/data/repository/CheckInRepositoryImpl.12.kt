package br.com.norleno.minhaagenda.data.repository

import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.domain.model.response.PaymentType
import br.com.norleno.minhaagenda.domain.repository.CheckInRepository
import br.com.norleno.minhaagenda.exceptions.ConflictException
import br.com.norleno.minhaagenda.exceptions.ForbiddenException
import br.com.norleno.minhaagenda.exceptions.GenericException
import br.com.norleno.minhaagenda.exceptions.InternalServerErrorException
import br.com.norleno.minhaagenda.exceptions.NoContentException
import br.com.norleno.minhaagenda.exceptions.NotFoundException
import br.com.norleno.minhaagenda.exceptions.PreConditionException
import br.com.norleno.minhaagenda.exceptions.UnauthorizedException

import java.net.HttpURLConnection
import java.util.concurrent.TimeoutException

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class CheckInRepositoryImpl(
    val api: Api
) : CheckInRepository {

    // Maps the HTTP outcome of the payment type request, and any failure while awaiting it, into one emitted result.
    override suspend fun getPaymentType(requestId: String, token: String): Flow<Result<PaymentType>> =
        flow{
            val paymentType = api.getPaymentType(token, requestId)
            try {
                val result = paymentType.await()
                when(result.code()){
                    // 204 must stay above the 2xx range because the first matching branch wins;
                    // below it, a 204 would take the success path instead of failing with
                    // NoContentException.
                    HttpURLConnection.HTTP_NO_CONTENT ->
                        emit(Result.failure<PaymentType>(NoContentException()))

                    in 200 until 300 -> {
                        // A 2xx response with a null body emits nothing, so the flow completes
                        // without any result.
                        result.body()?.let { emit(Result.success(it)) }
                    }

                    HttpURLConnection.HTTP_FORBIDDEN ->
                        emit(Result.failure(ForbiddenException()))

                    HttpURLConnection.HTTP_NOT_FOUND ->
                        emit(Result.failure(NotFoundException()))

                    HttpURLConnection.HTTP_CONFLICT ->
                        emit(Result.failure(ConflictException()))

                    HttpURLConnection.HTTP_INTERNAL_ERROR ->
                        emit(Result.failure(InternalServerErrorException()))

                    // A 504 is reported as java.util.concurrent.TimeoutException, matching a
                    // client-side timeout.
                    HttpURLConnection.HTTP_GATEWAY_TIMEOUT ->
                        emit(Result.failure(TimeoutException()))

                    HttpURLConnection.HTTP_UNAUTHORIZED ->
                        emit(Result.failure(UnauthorizedException()))

                    HttpURLConnection.HTTP_PRECON_FAILED ->
                        emit(Result.failure(PreConditionException()))

                    else -> emit(Result.failure<PaymentType>(GenericException()))
                }
            } catch (repositoryException: Throwable) {
                // Every caught failure is recorded before mapping; when crashlytics is null,
                // recording is skipped.
                MySchedulesSettings.crashlytics?.recordException(repositoryException)
                // Only a missing connection keeps its own type, as a new instance; every other
                // throwable becomes GenericException.
                if(repositoryException is NoInternetConnectionException){
                    emit(Result.failure(NoInternetConnectionException()))
                }else {
                    emit(Result.failure<PaymentType>(GenericException()))
                }
            }
        }


}
