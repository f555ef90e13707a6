/*
 * Fetches one page of exam manuals through the repository's Retrofit service and hands the outcome
 * to a flow collector as a Result. The deferred call is awaited first: transport errors become
 * failures, and HTTP status codes map to success with the body, an empty list, or a
 * status-specific exception. Each call emits at most one value and must run inside a flow builder
 * that supplies the collector.
 */
package br.com.norleno.appdofuturo.data

import br.com.norleno.appdofuturo.domain.ExamManual
import br.com.norleno.core.exceptions.ConflictException
import br.com.norleno.core.exceptions.ForbiddenException
import br.com.norleno.core.exceptions.GenericException
import br.com.norleno.core.exceptions.InternalServerErrorException
import br.com.norleno.core.exceptions.NotFoundException
import br.com.norleno.core.exceptions.PreConditionException
import br.com.norleno.core.exceptions.UnauthorizedException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException

import java.util.ArrayList

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.FlowCollector

/**
 * A null search is sent as an empty string, while examIdList and regionalInitials are passed
 * through unchanged, even when null.
 */
suspend fun RetrofitRepository.examManualFlow(
    collector: FlowCollector<Result<List<ExamManual>>>,
    page: Int,
    search: String?,
    brandInitials: String,
    examIdList: String?,
    regionalInitials: String?
) {

    // Pages hold 10 items; the offset is page * 10
    val deferred = retrofit.examManual(
        brandInitials,
        search ?: "",
        RetrofitRepository.EXAM_MANUAL_LIMIT,
        page * RetrofitRepository.EXAM_MANUAL_LIMIT,
        examIdList,
        regionalInitials
    )
    val awaitedResponse = try {
        deferred.await()
    } catch (e: Throwable) {
        // Rethrowing keeps coroutine cancellation working instead of turning it into an emitted
        // failure.
        if (e is CancellationException) throw e
        if (e is NoInternetConnectionException) {
            // A new exception is emitted here, so the caught exception's message and cause are
            // dropped.
            collector.emit(Result.failure(NoInternetConnectionException()))
        } else {
            collector.emit(Result.failure(GenericException()))
        }
        return
    }
        when (awaitedResponse.code()) {
            RetrofitRepository.SUCCESS, RetrofitRepository.SUCCESS_PARTIAL -> {
                // A successful code with a null body emits nothing, so the collector receives no
                // value for this page.
                awaitedResponse.body()?.let { examManualResponse ->
                    collector.emit(Result.success(examManualResponse))
                }
            }

            // No-content is treated as an empty page rather than as an error.
            RetrofitRepository.NO_CONTENT -> collector.emit(Result.success(ArrayList()))

            RetrofitRepository.UNAUTHORIZED -> collector.emit(Result.failure(UnauthorizedException()))
            RetrofitRepository.FORBIDDEN -> collector.emit(Result.failure(ForbiddenException()))
            RetrofitRepository.CONFLICT -> collector.emit(Result.failure(ConflictException()))
            RetrofitRepository.PRE_CONDITION -> collector.emit(Result.failure(PreConditionException()))
            RetrofitRepository.INTERNAL_SERVER -> collector.emit(Result.failure(InternalServerErrorException()))

            // Status codes not listed here fall through to GenericException.
            RetrofitRepository.NOT_FOUND -> collector.emit(Result.failure(NotFoundException()))
            else -> collector.emit(Result.failure(GenericException()))
        }
}
