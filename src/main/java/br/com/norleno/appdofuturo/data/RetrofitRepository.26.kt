package br.com.norleno.appdofuturo.data

import br.com.norleno.appdofuturo.domain.CheckInIdentificationUser
import br.com.norleno.core.exceptions.ConflictException
import br.com.norleno.core.exceptions.ForbiddenException
import br.com.norleno.core.exceptions.GenericException
import br.com.norleno.core.exceptions.InternalServerErrorException
import br.com.norleno.core.exceptions.NoContentException
import br.com.norleno.core.exceptions.NotFoundException
import br.com.norleno.core.exceptions.PreConditionException
import br.com.norleno.core.exceptions.UnauthorizedException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import java.net.HttpURLConnection
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class RetrofitRepository constructor(
    private val retrofit: IApi
) : IRetrofitRepository {

    companion object

    /**
     * Looks up the check-in identification and maps the response code, or the
     * failure of the call, onto a flow of results.
     */
    override suspend fun getCheckInIdentificationUser(foreign: Boolean, document: String, birthDate: String, unitId: Int, brandInitials: String, regional: String): Flow<Result<CheckInIdentificationUser>> = flow<Result<CheckInIdentificationUser>> {
        try {
            val response = retrofit.getCheckInIdentificationUser(
                foreign,
                document,
                birthDate,
                unitId,
                brandInitials,
                regional
            ).await()

            // Only 200, 201 and 206 count as success. 204 lies outside the range and is reported
            // as NoContentException. Any code not listed, such as 400 or 503, becomes
            // GenericException.
            when (response.code()) {
                in 200..201 -> response.body()?.let {
                    // A 200 or 201 with a null body emits nothing, so the collector sees the flow
                    // complete with no result.
                    emit(Result.success(it))
                }
                // A 206 with a null body likewise emits nothing and the flow ends empty.
                HttpURLConnection.HTTP_PARTIAL -> response.body()?.let {
                    emit(Result.success(it))
                }
                HttpURLConnection.HTTP_FORBIDDEN -> emit(
                    Result.failure(ForbiddenException())
                )
                HttpURLConnection.HTTP_NOT_FOUND -> emit(
                    Result.failure(NotFoundException())
                )
                HttpURLConnection.HTTP_CONFLICT -> emit(
                    Result.failure(ConflictException())
                )
                HttpURLConnection.HTTP_INTERNAL_ERROR -> emit(
                    Result.failure(InternalServerErrorException())
                )
                HttpURLConnection.HTTP_UNAUTHORIZED -> emit(
                    Result.failure(UnauthorizedException())
                )
                HttpURLConnection.HTTP_NO_CONTENT -> emit(
                    Result.failure(NoContentException())
                )
                HttpURLConnection.HTTP_PRECON_FAILED -> emit(
                    Result.failure(PreConditionException())
                )
                else -> emit(
                    Result.failure(GenericException())
                )
            }
        } catch (t: Throwable) {
            // A new NoInternetConnectionException is emitted, so the message and cause of the
            // caught one are not passed on. Every other throwable becomes GenericException.
            if (t is NoInternetConnectionException) {
                emit(Result.failure(NoInternetConnectionException()))
            } else {
                emit(Result.failure(GenericException()))
            }
        }
    }
}
