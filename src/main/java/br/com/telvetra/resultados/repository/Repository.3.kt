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
import java.net.UnknownHostException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class Repository : IRepository {

    /**
     * Downloads an exam file, mapping the HTTP response and any error thrown while
     * awaiting or handling it to Result values.
     */
    override suspend fun downloadExamFileAsync(
        file: String,
        itemId: String,
        language: Int,
        idHealthProfessional: String
    ): Flow<Result<Base64Pdf>> {
        // Cold flow: each collection starts a new request.
        return flow {
            // This call sits outside the try, so anything it throws reaches the collector unmapped
            // instead of becoming a failed Result.
            val deferred = getApi().downloadExamFileAsync(
                file = file,
                language = language,
                itemId = itemId,
                idHealthProfessional = idHealthProfessional
            )
            try {
                val response = deferred.await()

                when (response.code()) {
                    // A 200 with a null body emits nothing, so the flow completes without any
                    // value.
                    200 -> response.body()?.let { emit(Result.success(it)) }
                    204 -> emit(Result.failure(NoContentException()))
                    401 -> emit(Result.failure(UnauthorizedException()))
                    409 -> emit(Result.failure(ConflictException()))
                    412 -> emit(Result.failure(PreConditionException()))
                    500 -> emit(Result.failure(InternalServerErrorException()))
                    403 -> emit(Result.failure(ForbiddenException()))
                    404 -> emit(Result.failure(NotFoundException()))
                    else -> emit(Result.failure(GenericException()))
                }
            } catch (t: Throwable) {
                // Every caught throwable is recorded before mapping; recording is skipped while
                // crashlytics is null.
                ResultSettings.crashlytics?.recordException(t)
                // A missing connection and an unresolved host both become a new
                // NoInternetConnectionException; the original throwable is not passed on.
                if(t is NoInternetConnectionException || t is UnknownHostException) {
                    emit(Result.failure(NoInternetConnectionException()))
                } else {
                    emit(Result.failure(GenericException()))
                }
            }
        }
    }

}
