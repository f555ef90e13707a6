/*
 * Wraps each health plan call on the Api in a cold Flow that turns the HTTP outcome into a Result,
 * so callers receive failures as values instead of exceptions. All four methods share one shape:
 * await the call, map the status code, and on a thrown error report it to crashlytics and emit a
 * failure. Status 204 is a failure for fetch and save but a success for delete and update. Nothing
 * runs until the returned flow is collected, and each collection sends a new request.
 */
package br.com.norleno.perfil.repository

import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.perfil.ProfileSettings
import br.com.norleno.perfil.api.Api
import br.com.norleno.perfil.domain.HealthPlan
import br.com.norleno.perfil.domain.HealthPlanRequest
import br.com.norleno.perfil.domain.HealthPlanResponse
import br.com.norleno.perfil.exceptions.GenericException
import br.com.norleno.perfil.exceptions.NoContentException
import br.com.norleno.perfil.exceptions.ServerErrorException
import br.com.norleno.perfil.exceptions.UnauthorizedException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class HealthPlanRepository(val api: Api) : IHealthPlanRepository {

    override suspend fun getHealthPlans(query: String): Flow<Result<List<HealthPlan>>> = flow {
        try {
            val responseGetHealthPlan = api.getHealthPlans().await()

            // The when takes the first matching branch, so 204 must stay above the 200..299 range:
            // 204 becomes NoContentException, 200 with a list body emits success, and 404 reaches
            // else as GenericException(404, message).
            when (responseGetHealthPlan.code()) {
                204 -> emit(Result.failure(NoContentException(responseGetHealthPlan.code(), responseGetHealthPlan.message())))
                in 200..299 -> {
                    // A 2xx other than 204 whose body is null emits nothing, so the flow completes
                    // without any Result and collectors must cope with an empty flow.
                    responseGetHealthPlan.body()?.let { emit(Result.success(it)) }
                }
                in 500..599 -> {
                    emit(Result.failure(ServerErrorException(responseGetHealthPlan.code(), responseGetHealthPlan.message())))
                }
                401 -> emit(Result.failure(UnauthorizedException(responseGetHealthPlan.code(), responseGetHealthPlan.message())))
                else -> emit(Result.failure(GenericException(responseGetHealthPlan.code(), responseGetHealthPlan.message())))
            }

        } catch (exception: Throwable) {
            // Catching Throwable also catches coroutine cancellation; rethrowing it lets the
            // collector cancel normally instead of receiving a GenericException.
            if (exception is CancellationException) throw exception
            // Every other error is reported when crashlytics is set, before it is reduced below to
            // one of two exceptions without a code; its original type and message survive only in
            // that report.
            ProfileSettings.crashlytics?.recordException(exception)
            when (exception) {
                !is NoInternetConnectionException -> emit(Result.failure(GenericException()))
                else -> emit(Result.failure(NoInternetConnectionException()))
            }
        }
    }

    /**
     * Uses the same mapping as getHealthPlans, sending customerId with the request; an empty 204
     * counts as a failure here, unlike in delete and update.
     */
    override suspend fun saveHealthPlan(customerId: String, healthPlanRequest: HealthPlanRequest): Flow<Result<HealthPlanResponse>> = flow {
        try {
            val response = api.saveHealthPlan(
                customerId = customerId,
                healthPlanRequest = healthPlanRequest
            ).await()

            when (response.code()) {
                204 -> emit(Result.failure(NoContentException(response.code(), response.message())))
                in 200..299 -> {
                    response.body()?.let { emit(Result.success(it)) }
                }
                in 500..599 -> {
                    emit(Result.failure(ServerErrorException(response.code(), response.message())))
                }
                401 -> emit(Result.failure(UnauthorizedException(response.code(), response.message())))
                else -> emit(Result.failure(GenericException(response.code(), response.message())))
            }

        } catch (exception: Throwable) {
            if (exception is CancellationException) throw exception
            ProfileSettings.crashlytics?.recordException(exception)
            when (exception) {
                !is NoInternetConnectionException -> emit(Result.failure(GenericException()))
                else -> emit(Result.failure(NoInternetConnectionException()))
            }
        }
    }

    /**
     * Emits Result<Unit>, so callers learn only whether the delete succeeded or which failure type
     * it hit.
     */
    override suspend fun deleteHealthPlan(customerId: String, healthPlanId: String): Flow<Result<Unit>> = flow {
        try {
            val response = api.deleteHealthPlan(customerId, healthPlanId).await()

            when (response.code()) {
                // A delete answers 204 with no body: that is the success.
                204 -> emit(Result.success(Unit))
                in 200..299 -> {
                    // Even with Unit as the type, a 2xx that carries no body emits nothing.
                    response.body()?.let { emit(Result.success(it)) }
                }
                in 500..599 -> {
                    emit(Result.failure(ServerErrorException(response.code(), response.message())))
                }
                401 -> emit(Result.failure(UnauthorizedException(response.code(), response.message())))
                else -> emit(Result.failure(GenericException(response.code(), response.message())))
            }

        } catch (exception: Throwable) {
            if (exception is CancellationException) throw exception
            ProfileSettings.crashlytics?.recordException(exception)
            when (exception) {
                !is NoInternetConnectionException -> emit(Result.failure(GenericException()))
                else -> emit(Result.failure(NoInternetConnectionException()))
            }
        }
    }

    /**
     * Passes healthPlanId to the api under its planId parameter together with the new request
     * body.
     */
    override suspend fun updateHealthPlan(customerId: String, healthPlanId: String, healthPlanRequest: HealthPlanRequest): Flow<Result<Unit>> = flow {
        try {
            val response = api.updateHealthPlan(
                customerId = customerId,
                planId = healthPlanId,
                healthPlanRequest = healthPlanRequest
            ).await()

            // Follows the same mapping as deleteHealthPlan: an empty 204 is the success.
            when (response.code()) {
                204 -> emit(Result.success(Unit))
                in 200..299 -> {
                    response.body()?.let { emit(Result.success(it)) }
                }
                in 500..599 -> {
                    emit(Result.failure(ServerErrorException(response.code(), response.message())))
                }
                // 401 is checked after the ranges but falls in neither, so a 401 always becomes
                // UnauthorizedException rather than GenericException.
                401 -> emit(Result.failure(UnauthorizedException(response.code(), response.message())))
                else -> emit(Result.failure(GenericException(response.code(), response.message())))
            }

        } catch (exception: Throwable) {
            if (exception is CancellationException) throw exception
            ProfileSettings.crashlytics?.recordException(exception)
            when (exception) {
                // A NoInternetConnectionException is replaced by a fresh instance, so callers can
                // test for it by type but cannot read details of the one that was thrown.
                !is NoInternetConnectionException -> emit(Result.failure(GenericException()))
                else -> emit(Result.failure(NoInternetConnectionException()))
            }
        }
    }
}
