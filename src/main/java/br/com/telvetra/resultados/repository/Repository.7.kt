package br.com.telvetra.resultados.repository

import br.com.telvetra.resultados.ResultSettings
import br.com.telvetra.resultados.domain.PDF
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

// getPDF downloads a file by id and emits either the PDF or a failure that
// matches the HTTP status or the error.
internal class Repository(
	val api: IApi
) : IRepository {
	
	override suspend fun getPDF(fileId: String): Flow<Result<PDF>> {
		// The flow is cold: the download starts again on each collection, and each collection
		// emits at most one result.
		return flow {
			val call = api.downloadPdf(fileId)
			try {
				val result = call.await()
				when (result.code()) {
					200 -> {
						// A 200 with a null body emits nothing, so the flow then completes without
						// any value.
						result.body()?.let {
							emit(
								Result.success(it)
							)
						}
					}
					204 -> {
						emit(Result.failure(NoContentException()))
					}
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
					else -> emit(Result.failure(GenericException()))
				}
			} catch (e: Throwable) {
				// Every caught error is recorded before mapping. When crashlytics is null, nothing
				// is recorded.
				ResultSettings.crashlytics?.recordException(e)
				// A failed host lookup is reported as no connection, the same as the network's own
				// exception.
				when (e) {
					is NoInternetConnectionException, is UnknownHostException -> emit(
						Result.failure(
							NoInternetConnectionException()
						)
					)
					else -> emit(Result.failure(GenericException()))
				}
			}
		}
	}
	
}
