package br.com.norleno.appdofuturo.data

import br.com.norleno.appdofuturo.domain.ExamDetail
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
import java.net.HttpURLConnection

class RetrofitRepository(
    private val retrofit: IApi
) : IRetrofitRepository {

    companion object

    // Emits the exam detail lookup's outcome as a Result, mapping HTTP status codes
    // and network failures to the matching exception.
    override suspend fun getExamDetail(
        productId: Int,
        brandInitials: String,
        regionalInitials: String,
        lat: Double?,
        lng: Double?
    ): Flow<Result<ExamDetail>> = flow {
        val call =
            retrofit.examDetail(productId, brandInitials, regionalInitials, lat, lng)
        try {
            val result = call.await()
            // Each response emits at most one Result. Status codes not listed here, such as other
            // 4xx or 5xx codes, become GenericException.
            when (result.code()) {
                HttpURLConnection.HTTP_NO_CONTENT -> emit(Result.failure(NoContentException()))
                HttpURLConnection.HTTP_UNAUTHORIZED -> emit(Result.failure(UnauthorizedException()))
                HttpURLConnection.HTTP_CONFLICT -> emit(Result.failure(ConflictException()))
                HttpURLConnection.HTTP_PRECON_FAILED -> emit(Result.failure(PreConditionException()))
                HttpURLConnection.HTTP_INTERNAL_ERROR -> emit(Result.failure(InternalServerErrorException()))
                HttpURLConnection.HTTP_FORBIDDEN -> emit(Result.failure(ForbiddenException()))
                HttpURLConnection.HTTP_NOT_FOUND -> emit(Result.failure(NotFoundException()))
                // A 206 partial response is treated as a success, the same as a 200.
                HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_PARTIAL -> {
                    // A 200 or 206 with a null body emits nothing, so the flow completes without
                    // any Result.
                    result.body()?.let {
                        emit(Result.success(it))
                    }
                }
                else -> emit(Result.failure(GenericException()))
            }
        } catch (e: Throwable) {
            // Any failure other than NoInternetConnectionException becomes GenericException, and
            // the caught exception is dropped; a fresh instance is emitted in either case.
            when (e) {
                is NoInternetConnectionException -> emit(Result.failure(NoInternetConnectionException()))
                else -> emit(Result.failure(GenericException()))
            }
        }
    }
}
