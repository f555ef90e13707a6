package br.com.norleno.appdofuturo.data

import android.content.Context
import android.net.ConnectivityManager
import br.com.norleno.appdofuturo.domain.CustomerData
import br.com.norleno.appdofuturo.utils.InternetNoConnectionException
import br.com.norleno.core.exceptions.ConflictException
import br.com.norleno.core.exceptions.ForbiddenException
import br.com.norleno.core.exceptions.GenericException
import br.com.norleno.core.exceptions.InternalServerErrorException
import br.com.norleno.core.exceptions.NoContentException
import br.com.norleno.core.exceptions.NotFoundException
import br.com.norleno.core.exceptions.PreConditionException
import br.com.norleno.core.exceptions.UnauthorizedException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

// Repository that calls the remote API and maps each HTTP response to a Result flow.
class RetrofitRepository(
    private val context: Context,
    private val retrofit: IApi,
) : IRetrofitRepository {

    override suspend fun updateCustomerData(
        token: String,
        customerId: String,
        customerData: CustomerData
    ): Flow<Result<Unit>> = flow {
        try {
            // Checked before the request, so no call is attempted while offline.
            if (isConnectedToInternet(context).not()) {
                throw InternetNoConnectionException()
            }

            val response = retrofit.updateCustomerData(
                token = token,
                customerId = customerId,
                customerData = customerData
            ).await()

            when (response.code()) {
                // If the body is null on these codes, nothing is emitted and the flow completes
                // with no value.
                HTTP_OK, HTTP_CREATED -> response.body()
                    ?.let {
                        emit(Result.success(it))
                    }
                HTTP_FORBIDDEN -> emit(Result.failure(ForbiddenException()))
                HTTP_NOT_FOUND -> emit(Result.failure(NotFoundException()))
                HTTP_CONFLICT -> emit(Result.failure(ConflictException()))
                HTTP_INTERNAL_SERVER -> emit(Result.failure(InternalServerErrorException()))
                HTTP_UNAUTHORIZED -> emit(Result.failure(UnauthorizedException()))
                // A no-content reply is reported as a failure, not a success.
                HTTP_NO_CONTENT -> emit(Result.failure(NoContentException()))
                HTTP_PRE_CONDITION -> emit(Result.failure(PreConditionException()))
                else -> emit(Result.failure(GenericException()))
            }
        } catch (exception: Throwable) {
            // Every error thrown here, including the offline check above, becomes an emitted
            // failure. Only a message of exactly "No internet connection" maps to
            // InternetNoConnectionException, and any other message maps to GenericException.
            when (exception.message) {
                "No internet connection" -> {
                    emit(Result.failure(InternetNoConnectionException()))
                }
                else -> {
                    emit(Result.failure(GenericException()))
                }
            }
        }
    }

    private fun isConnectedToInternet(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetworkInfo

        // No active network (null) counts as offline, while a network still connecting counts as
        // online.
        return activeNetwork?.isConnectedOrConnecting == true
    }
}
