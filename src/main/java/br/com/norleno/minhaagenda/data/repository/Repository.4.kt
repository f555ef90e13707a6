package br.com.norleno.minhaagenda.data.repository

import br.com.norleno.core.exceptions.ExpiredTokenException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.data.dto.TicketDto
import br.com.norleno.minhaagenda.domain.repository.IRepository
import br.com.norleno.minhaagenda.exceptions.ConflictException
import br.com.norleno.minhaagenda.exceptions.ForbiddenException
import br.com.norleno.minhaagenda.exceptions.GenericException
import br.com.norleno.minhaagenda.exceptions.InternalServerErrorException
import br.com.norleno.minhaagenda.exceptions.NotFoundException
import br.com.norleno.minhaagenda.exceptions.PreConditionException
import br.com.norleno.minhaagenda.exceptions.UnauthorizedException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.util.concurrent.TimeoutException

// The ticket generation request maps each HTTP response code and failure into a flow of results.
class Repository(private val api: Api) : IRepository {

	companion object {
		private const val TOKEN_EXPIRED = "Token expired"
	}

	override suspend fun generateScheduleTicket(token: String, scheduleId: String,
												 unitCode: String, brandInitials: String,
												 regional: String, data: TicketDto)
		: Flow<Result<TicketDto>> = flow {
		// Errors thrown while building the request are outside the try, so they are neither
		// recorded nor converted.
		val request =
			api.generateScheduleTicket(
				token,
				scheduleId,
				unitCode,
				brandInitials,
				regional,
				data
			)
		try {
			val response = request.await()

			if (response.code() in 200..299) {
				// A 2xx response with a null body emits nothing, so the flow completes without any
				// result.
				response.body()?.let { emit(Result.success(it)) }
			} else {
				when (response.code()) {
					403 -> emit(Result.failure(ForbiddenException()))
					404 -> emit(Result.failure(NotFoundException()))
					409 -> emit(Result.failure(ConflictException()))
					500 -> emit(Result.failure(InternalServerErrorException()))
					// A 504 gateway timeout is reported as java.util.concurrent.TimeoutException.
					504 -> emit(Result.failure(TimeoutException()))
					401 -> {
						// A 401 whose error body contains TOKEN_EXPIRED becomes
						// ExpiredTokenException; any other 401, or a missing body, becomes
						// UnauthorizedException.
						if (response.errorBody()?.string()?.contains(TOKEN_EXPIRED) == true) {
							emit(Result.failure(ExpiredTokenException()))
						} else {
							emit(Result.failure(UnauthorizedException()))
						}
					}
					412 -> emit(Result.failure(PreConditionException()))

					else -> emit(Result.failure(GenericException()))
				}
			}
		} catch (t: Throwable) {
			// Every throwable is recorded first; only NoInternetConnectionException becomes a
			// failure result, and anything else propagates to the collector.
			MySchedulesSettings.crashlytics?.recordException(t)
			when (t) {
				is NoInternetConnectionException -> emit(Result.failure(t))
				else -> throw t
			}
		}
	}
}
