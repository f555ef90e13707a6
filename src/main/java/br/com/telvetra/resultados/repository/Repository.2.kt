package br.com.telvetra.resultados.repository

import br.com.telvetra.resultados.ResultSettings
import br.com.telvetra.resultados.domain.Base64Pdf
import br.com.telvetra.resultados.exceptions.ConflictException
import br.com.telvetra.resultados.exceptions.ForbiddenException
import br.com.telvetra.resultados.exceptions.GenericException
import br.com.telvetra.resultados.exceptions.InternalServerErrorException
import br.com.telvetra.resultados.exceptions.NoContentException
import br.com.telvetra.resultados.exceptions.NotFoundException
import br.com.telvetra.resultados.exceptions.PreConditionException
import br.com.telvetra.resultados.exceptions.UnauthorizedException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class Repository(
    val api: IApi
) : IRepository {

    // Downloads a medical record PDF as a flow, mapping the HTTP response and any failure to results.
    override suspend fun downloadMedicalRecordsPDF(
        file: String,
        language: Int,
        medicId: Int?
    ): Flow<Result<Base64Pdf>> =
        flow {
            // The call is created outside the try, so a throw while creating it is not caught
            // below and reaches the collector.
            val deferred =
                api.downloadMedicalRecordFileAsync(
                    file = file,
                    language = language,
                    medicId = medicId
                )
            try {
                // Awaiting inside the try maps network failures thrown here to failure results
                // instead of exceptions.
                val response = deferred.await()
                when (response.code()) {
                    200 -> {
                        // A 200 with a null body emits nothing, so the flow completes without a
                        // value and collectors must handle that case.
                        response.body()?.run {
                            emit(Result.success(this))
                        }
                    }
                    204 -> {
                        emit(
                            Result.failure(
                                NoContentException()
                            )
                        )
                    }
                    401 -> {
                        emit(
                            Result.failure(
                                UnauthorizedException()
                            )
                        )
                    }
                    412 -> {
                        emit(
                            Result.failure(
                                PreConditionException()
                            )
                        )
                    }
                    500 -> {
                        emit(
                            Result.failure(
                                InternalServerErrorException()
                            )
                        )
                    }
                    // 504 and 408 both map to java.util.concurrent.TimeoutException, so callers
                    // cannot tell a gateway timeout from a request timeout.
                    504 -> {
                        emit(
                            Result.failure(
                                TimeoutException(
                                )
                            )
                        )
                    }
                    403 -> {
                        emit(
                            Result.failure(
                                ForbiddenException()
                            )
                        )
                    }
                    404 -> {
                        emit(
                            Result.failure(
                                NotFoundException()
                            )
                        )
                    }
                    408 -> {
                        emit(
                            Result.failure(
                                TimeoutException(
                                )
                            )
                        )
                    }
                    409 -> {
                        emit(
                            Result.failure(
                                ConflictException()
                            )
                        )
                    }
                    else -> {
                        // Any code not listed, such as 502, is reported as ConflictException, the
                        // same as 409.
                        emit(
                            Result.failure(
                                ConflictException()
                            )
                        )
                    }
                }
            } catch (e: Throwable) {
                // Only logged when crashlytics is set; the original exception is recorded here,
                // while the emitted result carries a new one.
                ResultSettings.crashlytics?.recordException(e)
                // A DNS lookup failure (UnknownHostException) is reported as no connection; every
                // other throwable becomes GenericException.
                if (e is NoInternetConnectionException || e is UnknownHostException)
                    emit(
                        Result.failure(
                            NoInternetConnectionException()
                        )
                    )
                else
                    emit(
                        Result.failure(
                            GenericException()
                        )
                    )
            }
        }
}
