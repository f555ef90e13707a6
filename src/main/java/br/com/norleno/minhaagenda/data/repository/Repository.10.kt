package br.com.norleno.minhaagenda.data.repository

import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.domain.model.request.InternalReview
import br.com.norleno.minhaagenda.domain.model.request.ReviewResponse
import br.com.norleno.minhaagenda.domain.repository.IRepository
import br.com.norleno.minhaagenda.exceptions.ConflictException
import br.com.norleno.minhaagenda.exceptions.ForbiddenException
import br.com.norleno.minhaagenda.exceptions.GenericException
import br.com.norleno.minhaagenda.exceptions.InternalServerErrorException
import br.com.norleno.minhaagenda.exceptions.NoContentException
import br.com.norleno.minhaagenda.exceptions.NotFoundException
import br.com.norleno.minhaagenda.exceptions.PreConditionException
import br.com.norleno.minhaagenda.exceptions.UnauthorizedException
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class Repository(
    private val remoteConfig: FirebaseRemoteConfig
) : IRepository {

    companion object

    override suspend fun sendInternalReview(review: InternalReview): Flow<Result<ReviewResponse>> {
        return flow {
            // Obtaining the call happens outside the try, so an exception here is neither recorded
            // nor turned into a result.
            val deferred = getApi().sendInternalReview(review)
            try {
                val response = deferred.await()
                when (response.code()) {
                    // 204 must come before the 2xx range because `when` takes the first match. Any
                    // other 2xx with a null body emits nothing, so the flow completes empty.
                    204 -> emit(Result.failure(NoContentException()))
                    in 200 until 300 -> response.body()?.let { body -> emit(Result.success(body)) }
                    403 -> emit(Result.failure(ForbiddenException()))
                    404 -> emit(Result.failure(NotFoundException()))
                    409 -> emit(Result.failure(ConflictException()))
                    500 -> emit(Result.failure(InternalServerErrorException()))
                    504 -> emit(Result.failure(TimeoutException()))
                    401 -> emit(Result.failure(UnauthorizedException()))
                    412 -> emit(Result.failure(PreConditionException()))
                    else -> emit(Result.failure(GenericException()))
                }
            } catch (e: Throwable) {
                // Every failure is recorded before the decision to emit or rethrow, unless
                // crashlytics is null.
                MySchedulesSettings.crashlytics?.recordException(e)
                // Only connectivity failures are emitted; anything else propagates.
                if (e !is NoInternetConnectionException) {
                    // Rethrowing also lets coroutine cancellation through, even though Throwable
                    // is caught.
                    throw e
                }
                emit(Result.failure(e))
            }
        }
    }

    override suspend fun getShowInsuranceAuthEnabled(): Flow<Result<Boolean>> {
        return flow {
            val showInsuranceAuthEnabled = try {
                // Only the text "true", in any case, enables the flag. Any other value or a thrown
                // exception yields false.
                remoteConfig.getString("showInsuranceAuth").toBoolean()
            } catch (exception: Exception) {
                false
            }
            emit(Result.success(showInsuranceAuthEnabled))
        }
    }
}
