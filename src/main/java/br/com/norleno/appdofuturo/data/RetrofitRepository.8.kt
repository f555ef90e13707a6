package br.com.norleno.appdofuturo.data

import br.com.norleno.appdofuturo.domain.HomeResponse
import br.com.norleno.appdofuturo.domain.NotificationStatusResponse
import br.com.norleno.core.exceptions.ConflictException
import br.com.norleno.core.exceptions.ForbiddenException
import br.com.norleno.core.exceptions.GenericException
import br.com.norleno.core.exceptions.InternalServerErrorException
import br.com.norleno.core.exceptions.NoContentException
import br.com.norleno.core.exceptions.NotFoundException
import br.com.norleno.core.exceptions.PreConditionException
import br.com.norleno.core.exceptions.UnauthorizedException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class RetrofitRepository(private val retrofit: IApi) :
    IRetrofitRepository {
    companion object {

    }

    /**
     * The flow is cold, so each collection repeats the request. At most one Result is emitted.
     */
    override suspend fun getNotificationStatus(
        customerId: String,
        regional: String,
        brandInitials: String
    ): Flow<Result<NotificationStatusResponse>> = flow {
        val notificationStatus =
            retrofit.getNotificationStatus(
                brandInitials = brandInitials,
                regional = regional,
                customerId = customerId
            )

        try {
            //await retrofit method
            val retrofitCall = notificationStatus.await()

            // Every other status code becomes a failed Result, so collectors see errors as values
            // rather than exceptions. Codes not listed here, including other 2xx codes, map to
            // GenericException.
            when (retrofitCall.code()) {
                // A 200 or 206 with a null body emits nothing, so the flow completes without a
                // value.
                200, 206 -> retrofitCall.body()?.let { Result.success(it) }?.let { emit(it) }

                204 -> Result.failure<NotificationStatusResponse>(NoContentException()).let { emit(it) }
                401 -> Result.failure<NotificationStatusResponse>(UnauthorizedException())
                    .let { emit(it) }

                409 -> Result.failure<NotificationStatusResponse>(ConflictException()).let { emit(it) }
                412 -> Result.failure<NotificationStatusResponse>(PreConditionException())
                    .let { emit(it) }

                500 -> Result.failure<NotificationStatusResponse>(InternalServerErrorException())
                    .let { emit(it) }

                403 -> Result.failure<NotificationStatusResponse>(ForbiddenException()).let { emit(it) }
                404 -> Result.failure<NotificationStatusResponse>(NotFoundException()).let { emit(it) }

                else -> {
                    Result.failure<NotificationStatusResponse>(GenericException()).let {
                        emit(it)
                    }
                }
            }
        } catch (noInternetConnectionException: NoInternetConnectionException) {
            Result.failure<NotificationStatusResponse>(NoInternetConnectionException())
                .let {
                    emit(it)
                }
        } catch (throwable: Throwable) {
            Result.failure<NotificationStatusResponse>(GenericException()).let {
                emit(it)
            }
        }
    }

    override suspend fun getCosmicComponents(
        customerId: String,
        brandInitials: String,
        regionalInitials: String,
        isMore: Boolean,
        deviceId: String
    ): Flow<Result<HomeResponse>> {
        // When isMore is true, customerId and deviceId are not passed on.
        return if (isMore) {
            getMoreComponents(brandInitials, regionalInitials)
        } else {
            getHomeComponents(customerId, brandInitials, regionalInitials, deviceId)
        }
    }
}
