package br.com.norleno.minhaagenda.data.repository

import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.data.dto.LocationDto
import br.com.norleno.minhaagenda.domain.repository.IRepository
import br.com.norleno.minhaagenda.exceptions.ConflictException
import br.com.norleno.minhaagenda.exceptions.ForbiddenException
import br.com.norleno.minhaagenda.exceptions.GenericException
import br.com.norleno.minhaagenda.exceptions.InternalServerErrorException
import br.com.norleno.minhaagenda.exceptions.NoContentException
import br.com.norleno.minhaagenda.exceptions.NotFoundException
import br.com.norleno.minhaagenda.exceptions.PreConditionException
import br.com.norleno.minhaagenda.exceptions.UnauthorizedException

import java.util.concurrent.TimeoutException

import kotlin.Result

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

// Calls the API and maps each HTTP status to a result emitted on a flow.
class Repository(val api: Api) : IRepository {

	companion object {
		private const val HTTP_STATUS_UNAUTHORIZED = 401
		private const val HTTP_STATUS_FORBIDDEN = 403
		private const val HTTP_STATUS_NOT_FOUND = 404
		private const val HTTP_STATUS_CONFLICT = 409
		private const val HTTP_STATUS_INTERNAL_SERVER_ERROR = 500
		private const val HTTP_STATUS_GATEWAY_TIMEOUT = 504
		private const val HTTP_STATUS_PRECONDITION_FAILED = 412
		private const val HTTP_STATUS_NO_CONTENT = 204
	}

	/**
	 * Emits at most one result per collection, and each collection calls the API again.
	 */
	override suspend fun checkUserLocationForCheckIn(
		token: String,
		lat: String,
		lon: String,
		brandInitials: String,
		regional: String,
		unitId: String
	): Flow<Result<LocationDto>> = flow {
		try {
			// A 2xx response with a null body emits nothing, so the flow can complete without any
			// result.
			val response = api.checkUserLocation(token, lat, lon, brandInitials, regional, unitId).await()
			// 204 is checked before the success range, so an empty body is reported as a failure
			when (response.code()) {
				HTTP_STATUS_NO_CONTENT -> emit(Result.failure(NoContentException()))
				in 200 until 300 -> response.body()?.let { emit(Result.success(it)) }
				HTTP_STATUS_NOT_FOUND -> emit(Result.failure(NotFoundException()))
				HTTP_STATUS_CONFLICT -> emit(Result.failure(ConflictException()))
				HTTP_STATUS_INTERNAL_SERVER_ERROR -> emit(Result.failure(InternalServerErrorException()))
				// A gateway timeout is reported with the standard TimeoutException rather than a
				// module exception.
				HTTP_STATUS_GATEWAY_TIMEOUT -> emit(Result.failure(TimeoutException()))
				HTTP_STATUS_PRECONDITION_FAILED -> emit(Result.failure(PreConditionException()))
				HTTP_STATUS_UNAUTHORIZED -> emit(Result.failure(UnauthorizedException()))
				HTTP_STATUS_FORBIDDEN -> emit(Result.failure(ForbiddenException()))
				else -> emit(Result.failure(GenericException()))
			}
		} catch (throwable: Throwable) {
			// Every throwable is recorded first, including a lost connection; nothing is recorded
			// when crashlytics is null.
			MySchedulesSettings.crashlytics?.recordException(throwable)
			// Only a missing connection becomes a failure value; anything else, cancellation
			// included, is rethrown to the collector. Because emit sits inside the try, errors
			// thrown by the collector also pass through here.
			if (throwable is NoInternetConnectionException) {
				emit(Result.failure<LocationDto>(throwable))
			} else throw throwable
		}
	}

}
