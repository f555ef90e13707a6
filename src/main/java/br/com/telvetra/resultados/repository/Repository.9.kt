package br.com.telvetra.resultados.repository

import br.com.telvetra.resultados.ResultSettings
import br.com.telvetra.resultados.domain.HealthCareProfessional
import br.com.telvetra.resultados.exceptions.ConflictException
import br.com.telvetra.resultados.exceptions.ForbiddenException
import br.com.telvetra.resultados.exceptions.GenericException
import br.com.telvetra.resultados.exceptions.InternalServerErrorException
import br.com.telvetra.resultados.exceptions.NoContentException
import br.com.telvetra.resultados.exceptions.NotFoundException
import br.com.telvetra.resultados.exceptions.PreConditionException
import br.com.telvetra.resultados.exceptions.UnauthorizedException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import java.net.UnknownHostException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class Repository(
    val api: IApi
) : IRepository {

    override suspend fun getDoctorList(token: String, fichaId: String, itemId: Int ): Flow<Result<List<HealthCareProfessional>>> = flow {
        // The request is created outside the try; only awaiting and emitting are guarded
        val deferred = api.getDoctorsList(token, fichaId, itemId)
        try {
            val response = deferred.await()
            // Only 200 counts as success, so 201 or 204 go to the failure mapping below, with 204
            // becoming NoContentException.
            if (response.code() == 200) {
                // A 200 with a null body emits nothing, and collectors see the flow complete with
                // no value.
                response.body()?.let {
                    emit(Result.success(it))
                }
            } else {
                val exception = when (response.code()) {
                    404 -> NotFoundException()
                    401 -> UnauthorizedException()
                    500 -> InternalServerErrorException()
                    204 -> NoContentException()
                    409 -> ConflictException()
                    412 -> PreConditionException()
                    403 -> ForbiddenException()
                    else -> {
                        GenericException()
                    }
                }

                emit(Result.failure(exception))
            }
        } catch (exception: Throwable) {
            // Recording is skipped when no crashlytics instance is set.
            ResultSettings.crashlytics?.recordException(exception)

            // A failed DNS lookup is reported as no connection, and the caught exception is
            // replaced, so callers only ever see these two types.
            if (exception is NoInternetConnectionException || exception is UnknownHostException) {
                emit(Result.failure(NoInternetConnectionException()))
            } else {
                emit(Result.failure(GenericException()))
            }
        }
    }

}
