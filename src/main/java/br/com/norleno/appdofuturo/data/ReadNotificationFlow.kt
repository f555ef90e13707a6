package br.com.norleno.appdofuturo.data

import br.com.norleno.core.exceptions.ConflictException
import br.com.norleno.core.exceptions.ForbiddenException
import br.com.norleno.core.exceptions.GenericException
import br.com.norleno.core.exceptions.InternalServerErrorException
import br.com.norleno.core.exceptions.NoContentException
import br.com.norleno.core.exceptions.NotFoundException
import br.com.norleno.core.exceptions.PreConditionException
import br.com.norleno.core.exceptions.UnauthorizedException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Result<Unit>>.readNotificationFlow(
    repository: RetrofitRepository,
    isReadNotification: Boolean,
    notificationId: String,
    customerId: String
) {

    val body: Map<String, Boolean> = mapOf(
        "read" to isReadNotification
    )
    val deferred = repository.retrofit.readNotification(
        notificationId = notificationId,
        customerId = customerId,
        body = body
    )
    val response = try {
        deferred.await()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        // Any failure while awaiting is reported as a failed result
        if (e is NoInternetConnectionException) {
            emit(Result.failure(NoInternetConnectionException()))
        } else {
            emit(Result.failure(GenericException()))
        }
        return
    }

    when (response.code()) {
        200 -> response.body()?.let { emit(Result.success(it)) }
        204 -> emit(Result.failure(NoContentException()))
        206 -> response.body()?.let { emit(Result.success(it)) }
        401 -> emit(Result.failure(UnauthorizedException()))
        409 -> emit(Result.failure(ConflictException()))
        412 -> emit(Result.failure(PreConditionException()))
        500 -> emit(Result.failure(InternalServerErrorException()))
        403 -> emit(Result.failure(ForbiddenException()))
        404 -> emit(Result.failure(NotFoundException()))
        else -> emit(Result.failure(GenericException()))
    }

}
