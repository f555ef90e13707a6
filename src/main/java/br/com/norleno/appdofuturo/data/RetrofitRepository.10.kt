package br.com.norleno.appdofuturo.data

import br.com.norleno.appdofuturo.domain.ExamManual
import br.com.norleno.appdofuturo.domain.HomeResponse
import br.com.norleno.appdofuturo.domain.Notification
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

/**
 * Repository exposing API calls as flows: fetches more home components,
 * notifications, fraud consent and exam manuals, and maps HTTP results and
 * failures into Result values.
 */
class RetrofitRepository(private val retrofit: IApi) : IRetrofitRepository {

    // Fetch more home components
    override suspend fun getMoreComponents(
        brandInitials: String, regionalInitials: String
    ): Flow<Result<HomeResponse>> = flow {
        // This call is made outside the try, so an exception while creating it is thrown from the
        // flow, not emitted as a Result. The flow body runs again on each collection, so every
        // collector makes a new request.
        val moreComponents = retrofit.getMoreComponents(
            brandInitials, regionalInitials
        )
        try {
            val callback = moreComponents.await()
            when (callback.code()) {

                SUCCESS, SUCCESS_PARTIAL -> {
                    // A 200 or 206 with a null body emits nothing, and the flow completes without
                    // any value. Each flow here emits at most one Result.
                    callback.body()?.let { emit(Result.success(it)) }
                }

                // A 204 counts as a failure even though it is a 2xx code, because there is no body
                // to return.
                NO_CONTENT -> emit(Result.failure(NoContentException()))
                UNAUTHORIZED -> emit(Result.failure(UnauthorizedException()))
                CONFLICT -> emit(Result.failure(ConflictException()))
                PRE_CONDITION -> emit(Result.failure(PreConditionException()))
                INTERNAL_SERVER -> emit(Result.failure(InternalServerErrorException()))
                FORBIDDEN -> emit(Result.failure(ForbiddenException()))
                NOT_FOUND -> emit(Result.failure(NotFoundException()))
                else -> emit(Result.failure(GenericException()))
            }

        } catch (e: Throwable) {
            // Only this method keeps NoInternetConnectionException apart. The other methods turn
            // every thrown error into GenericException.
            when(e) {
                is NoInternetConnectionException -> emit(Result.failure(NoInternetConnectionException()))
                else -> emit(Result.failure(GenericException()))
            }
        }
    }

    // Get notification
    override suspend fun getNotification(customerId: String): Flow<Result<List<Notification>>> = flow {
        val notification = retrofit.getNotification(
            customerId
        )

        try {
            val callback = notification.await()
            when (callback.code()) {
                SUCCESS, SUCCESS_PARTIAL -> {
                    callback.body()?.let { emit(Result.success(it)) }
                }

                NO_CONTENT -> emit(Result.failure(NoContentException()))
                UNAUTHORIZED -> emit(Result.failure(UnauthorizedException()))
                CONFLICT -> emit(Result.failure(ConflictException()))
                PRE_CONDITION -> emit(Result.failure(PreConditionException()))
                INTERNAL_SERVER -> emit(Result.failure(InternalServerErrorException()))
                FORBIDDEN -> emit(Result.failure(ForbiddenException()))
                NOT_FOUND -> emit(Result.failure(NotFoundException()))
                else -> emit(Result.failure(GenericException()))
            }

        } catch (e: Throwable) {
            // Unlike getMoreComponents, a missing connection also ends up as GenericException
            // here.
            emit(Result.failure(GenericException()))
        }
    }

    // Post fraud consent
    override suspend fun postConsentFraud(customerId: String): Flow<Result<Unit>> {
        return flow {
            val post = retrofit.postConsentFraud(
                customerId
            )
            try {
                val callback = post.await()
                when (callback.code()) {
                    // A 201 is accepted only for this post. As with 200 and 206, a null body emits
                    // nothing.
                    CREATED -> {
                        callback.body()?.let { emit(Result.success(it)) }
                    }

                    SUCCESS, SUCCESS_PARTIAL -> {
                        callback.body()?.let { emit(Result.success(it)) }
                    }

                    NO_CONTENT -> emit(Result.failure(NoContentException()))
                    UNAUTHORIZED -> emit(Result.failure(UnauthorizedException()))
                    CONFLICT -> emit(Result.failure(ConflictException()))
                    PRE_CONDITION -> emit(Result.failure(PreConditionException()))
                    INTERNAL_SERVER -> emit(Result.failure(InternalServerErrorException()))
                    FORBIDDEN -> emit(Result.failure(ForbiddenException()))
                    NOT_FOUND -> emit(Result.failure(NotFoundException()))
                    else -> emit(Result.failure(GenericException()))
                }

            } catch (e: Throwable) {
                emit(Result.failure(GenericException()))
            }
        }
    }

    // Get exam manual
    override suspend fun getExamManual(
        page: Int, brandInitials: String, search: String, examIdList: String, regionalInitials: String
    ): Flow<Result<List<ExamManual>>> = flow {
        // The paging, search and filter values are passed straight to the API without any checks
        // here.
        val examManual = retrofit.getExamManual(
            page,
            brandInitials,
            search,
            examIdList,
            regionalInitials
        )


        try {
            val callback = examManual.await()
            when (callback.code()) {
                SUCCESS, SUCCESS_PARTIAL -> {
                    callback.body()?.let { emit(Result.success(it)) }
                }

                NO_CONTENT -> emit(Result.failure(NoContentException()))
                UNAUTHORIZED -> emit(Result.failure(UnauthorizedException()))
                CONFLICT -> emit(Result.failure(ConflictException()))
                PRE_CONDITION -> emit(Result.failure(PreConditionException()))
                INTERNAL_SERVER -> emit(Result.failure(InternalServerErrorException()))
                FORBIDDEN -> emit(Result.failure(ForbiddenException()))
                NOT_FOUND -> emit(Result.failure(NotFoundException()))
                else -> emit(Result.failure(GenericException()))
            }
        } catch (e: Throwable) {
            emit(Result.failure(GenericException()))
        }
    }

    /**
     * Codes are matched exactly. Any other status, such as 400 or 502, falls to the else branch
     * and becomes GenericException.
     */
    companion object {
        const val SUCCESS = 200
        const val NOT_FOUND = 404
        const val FORBIDDEN = 403
        const val INTERNAL_SERVER = 500
        const val PRE_CONDITION = 412
        const val CONFLICT = 409
        const val UNAUTHORIZED = 401
        const val NO_CONTENT = 204
        const val SUCCESS_PARTIAL = 206
        const val CREATED = 201
    }
}
