package br.com.norleno.appdofuturo.data

import br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.model.TotemPasswordResponse
import br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.model.TotemRequest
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

class RetrofitRepository constructor(
    private val retrofit: IApi
) : IRetrofitRepository {

    companion object

    /**
     * Requests a totem password and turns the HTTP response into a flow of results.
     */
    override suspend fun generatePasswordTotem(
        unitId: Int,
        queueId: Int,
        brandInitials: String,
        deviceId: String,
        regional: String
    ): Flow<Result<TotemPasswordResponse>> = flow {
        val request = TotemRequest(
            accessType = 1
        )
        val deferred = retrofit.generatePasswordTotem(
            unidadeId = unitId,
            filaId = queueId,
            siglaMarca = brandInitials,
            idAparelho = deviceId,
            regional = regional,
            totemRequest = request,
        )
        // Each path emits at most one Result, so collectors see a single value or none.
        try {
            val response = deferred.await()

            when (response.code()) {
                200 -> {
                    // A 200 with a null body emits nothing, so the flow completes without a
                    // result; a blank password is reported as no content.
                    response.body()?.let {
                        if (it.password.isNotBlank()) {
                            emit(Result.success(it))
                        } else {
                            emit(Result.failure(NoContentException()))
                        }
                    }
                }
                204 -> emit(Result.failure(NoContentException()))

                206 -> {
                    // Unlike 200, a 206 body is emitted without checking the password, and a null
                    // body again emits nothing.
                    response.body()?.let {
                        emit(Result.success(it))
                    }
                }

                else -> {
                    // Codes not listed here, including other 2xx and 3xx responses, become
                    // GenericException.
                    when (response.code()) {
                        401 -> emit(Result.failure(UnauthorizedException()))
                        404 -> emit(Result.failure(NotFoundException()))
                        403 -> emit(Result.failure(ForbiddenException()))
                        500 -> emit(Result.failure(InternalServerErrorException()))
                        412 -> emit(Result.failure(PreConditionException()))
                        409 -> emit(Result.failure(ConflictException()))
                        else -> emit(Result.failure(GenericException()))
                    }
                }
            }
        } catch (e: Throwable) {
            // A connectivity failure keeps its type so callers can tell it apart; any other error
            // while awaiting the response becomes GenericException.
            if (e is NoInternetConnectionException) {
                emit(Result.failure(NoInternetConnectionException()))
            } else {
                emit(Result.failure(GenericException()))
            }
        }
    }

}
