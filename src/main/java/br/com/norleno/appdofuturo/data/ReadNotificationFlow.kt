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
        RetrofitRepository.SUCCESS -> response.body()?.let { emit(Result.success(it)) }
        RetrofitRepository.NO_CONTENT -> emit(Result.failure(NoContentException()))
        RetrofitRepository.SUCCESS_PARTIAL -> response.body()?.let { emit(Result.success(it)) }
        RetrofitRepository.UNAUTHORIZED -> emit(Result.failure(UnauthorizedException()))
        RetrofitRepository.CONFLICT -> emit(Result.failure(ConflictException()))
        RetrofitRepository.PRE_CONDITION -> emit(Result.failure(PreConditionException()))
        RetrofitRepository.INTERNAL_SERVER -> emit(Result.failure(InternalServerErrorException()))
        RetrofitRepository.FORBIDDEN -> emit(Result.failure(ForbiddenException()))
        RetrofitRepository.NOT_FOUND -> emit(Result.failure(NotFoundException()))
        else -> emit(Result.failure(GenericException()))
    }

}
