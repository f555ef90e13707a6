/*
 * Wraps each IApi call, which returns a Deferred Retrofit Response, in a cold Flow of kotlin
 * Result values for the results screens. Every method follows the same path: create the deferred
 * request, await it, map the HTTP status code to a success or to one of the domain exceptions, and
 * turn thrown errors into NoInternetConnectionException or GenericException after recording them
 * in ResultSettings.crashlytics. Because the flows are cold, no request is sent until a collector
 * starts, and each new collection sends a new request. The status constants in the private
 * companion object are shared by all the mappings, while a few methods also use HttpURLConnection
 * constants or numeric literals for extra codes.
 */
package br.com.telvetra.resultados.repository

import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.telvetra.resultados.ResultSettings
import br.com.telvetra.resultados.domain.Base64Pdf
import br.com.telvetra.resultados.domain.EvolutiveGraph
import br.com.telvetra.resultados.domain.Ficha
import br.com.telvetra.resultados.domain.HealthCareProfessional
import br.com.telvetra.resultados.domain.HealthProfessionals
import br.com.telvetra.resultados.domain.HospitalConsent
import br.com.telvetra.resultados.domain.InternalReview
import br.com.telvetra.resultados.domain.ItemFicha
import br.com.telvetra.resultados.domain.ItemFichaResultado
import br.com.telvetra.resultados.domain.PDF
import br.com.telvetra.resultados.domain.ReviewResponse
import br.com.telvetra.resultados.domain.StatusTerm
import br.com.telvetra.resultados.exceptions.ConflictException
import br.com.telvetra.resultados.exceptions.ForbiddenException
import br.com.telvetra.resultados.exceptions.GenericException
import br.com.telvetra.resultados.exceptions.InternalServerErrorException
import br.com.telvetra.resultados.exceptions.NoContentException
import br.com.telvetra.resultados.exceptions.NotFoundException
import br.com.telvetra.resultados.exceptions.PreConditionException
import br.com.telvetra.resultados.exceptions.UnauthorizedException
import java.net.HttpURLConnection
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import retrofit2.Response

/**
 * clientId and credentials are the gateway credentials, sent by the HTTP client on every request;
 * userId is sent only when listing fichas.
 * Each flow emits at most one Result and never throws for HTTP or network errors.
 */
class Repository(val api: IApi,
             val clientId: String,
             val credentials: String,
             val userId: String): IRepository {
    /**
     * Although declared suspend, this only builds the flow; the list request runs when the flow is
     * collected. The helper takes token before dateTo and productName, so the arguments are passed
     * in a different order from this method's parameters.
     */
    override suspend fun getFichas(page: Int,
                         dateFrom: String,
                         dateTo: String?,
                         productName: String?,
                         token: String): Flow<Result<List<Ficha>>> = flow {
        // Inside the flow builder, `this` is the FlowCollector, so the helper can emit straight
        // into the flow returned here.
        collectFichas(this, page, dateFrom, token, dateTo, productName)
    }

    /**
     * Builds a flow whose body delegates to collectItensByFichaId; idProfessional may be null and
     * is passed through unchanged.
     */
    override suspend fun getItensByFichaId(id: String,
                                 page: Int,
                                 token: String,
                                 idProfessional: Int?): Flow<Result<List<ItemFicha>>> = flow {
        // The qualified this@Repository refers to the enclosing repository instance, not to the
        // flow's collector.
        collectItensByFichaId(page, this@Repository, token, id, idProfessional)
    }

    /**
     * Emits the image URL string taken from the response body, not the body object itself.
     */
    override suspend fun getImageUrl(
        fileId: String,
        itemId: Int,
        token: String
    ): Flow<Result<String>> = flow {
        // Creating the request is not guarded; only awaiting and handling the response is
        val deferred = api.imageUrl(token, fileId, itemId)
        try {
            // await suspends until the Deferred completes, and any error raised by the call is
            // thrown here, so it reaches the catch below.
            val response = deferred.await()
            // Only the status code picks the branch; the body is read only on 200, so error bodies
            // are never parsed.
            when (response.code()) {
                STATUS_OK -> {
                    // On 200 with a null body nothing is emitted and the flow completes empty, so
                    // collectors must allow for getting no value.
                    response.body()?.let { image ->
                        emit(Result.success(image.urlImagem))
                    }
                }
                // A 204 counts as a failure here, because the caller expects a URL and there is
                // none to return.
                STATUS_NO_CONTENT -> emit(Result.failure(NoContentException()))
                STATUS_UNAUTHORIZED -> emit(Result.failure(UnauthorizedException()))
                STATUS_CONFLICT -> emit(Result.failure(ConflictException()))
                STATUS_PRECONDITION_FAILED -> emit(Result.failure(PreConditionException()))
                STATUS_INTERNAL_SERVER_ERROR -> emit(Result.failure(InternalServerErrorException()))
                STATUS_FORBIDDEN -> emit(Result.failure(ForbiddenException()))
                STATUS_NOT_FOUND -> emit(Result.failure(NotFoundException()))
                else -> emit(Result.failure(GenericException()))
            }
        } catch (e: Throwable) {
            // Cancellation is rethrown before anything else so coroutine cancellation keeps
            // propagating; catching it as a normal error would emit a failure into a cancelled
            // flow.
            if (e is CancellationException) throw e
            // crashlytics is nullable, so recording is skipped when it is not set; when set, every
            // non-cancellation error is recorded, offline errors included.
            ResultSettings.crashlytics?.recordException(e)
            // Both the library's own offline exception and a DNS failure (UnknownHostException)
            // are reported as a new NoInternetConnectionException, and the original cause is
            // dropped.
            if (e is NoInternetConnectionException || e is UnknownHostException) {
                emit(Result.failure(NoInternetConnectionException()))
            } else {
                // Every other error, for example a socket timeout or a body parsing error, is
                // reported as GenericException.
                emit(Result.failure(GenericException()))
            }
        }
    }

    // Downloads a medical record PDF as a flow, mapping the HTTP response and any failure to results.
    override suspend fun downloadMedicalRecordsPDF(
        file: String,
        language: Int,
        medicId: Int?
    ): Flow<Result<Base64Pdf>> =
        flow {
            // medicId is nullable and is forwarded as is; the language code is an Int here, unlike
            // the fixed string used for the evolutive graph.
            val deferred =
                api.downloadMedicalRecordFileAsync(
                    fileId = file,
                    language = language,
                    idHealthCareProfessional = medicId
                )
            try {
                val response = deferred.await()
                // The branches compare exact codes, and none of them overlap, so their order does
                // not change which branch matches.
                when (response.code()) {
                    STATUS_OK -> {
                        // run makes the Base64Pdf body the receiver, so `this` in the emit is the
                        // decoded PDF and not the flow collector.
                        response.body()?.run {
                            emit(Result.success(this))
                        }
                    }
                    STATUS_NO_CONTENT -> {
                        emit(
                            Result.failure(
                                NoContentException()
                            )
                        )
                    }
                    STATUS_UNAUTHORIZED -> {
                        emit(
                            Result.failure(
                                UnauthorizedException()
                            )
                        )
                    }
                    STATUS_PRECONDITION_FAILED -> {
                        emit(
                            Result.failure(
                                PreConditionException()
                            )
                        )
                    }
                    STATUS_INTERNAL_SERVER_ERROR -> {
                        emit(
                            Result.failure(
                                InternalServerErrorException()
                            )
                        )
                    }
                    // A 504 from the gateway becomes java.util.concurrent.TimeoutException instead
                    // of a domain exception.
                    HttpURLConnection.HTTP_GATEWAY_TIMEOUT -> {
                        emit(
                            Result.failure(
                                TimeoutException(
                                )
                            )
                        )
                    }
                    STATUS_FORBIDDEN -> {
                        emit(
                            Result.failure(
                                ForbiddenException()
                            )
                        )
                    }
                    STATUS_NOT_FOUND -> {
                        emit(
                            Result.failure(
                                NotFoundException()
                            )
                        )
                    }
                    // 408 is also mapped to TimeoutException, so callers see the same failure type
                    // for both timeout codes.
                    HttpURLConnection.HTTP_CLIENT_TIMEOUT -> {
                        emit(
                            Result.failure(
                                TimeoutException(
                                )
                            )
                        )
                    }
                    STATUS_CONFLICT -> {
                        emit(
                            Result.failure(
                                ConflictException()
                            )
                        )
                    }
                    else -> {
                        // Any code not listed, such as 502, is reported as GenericException.
                        emit(
                            Result.failure(
                                GenericException()
                            )
                        )
                    }
                }
            } catch (e: Throwable) {
                // Same order as the other methods: let cancellation through first, then record,
                // then map the error.
                if (e is CancellationException) throw e
                ResultSettings.crashlytics?.recordException(e)
                // An UnknownHostException, as thrown when the host cannot be resolved offline, is
                // reported the same way as the explicit no-internet exception.
                if (e is NoInternetConnectionException || e is UnknownHostException)
                    emit(
                        Result.failure(
                            NoInternetConnectionException()
                        )
                    )
                else
                    emit(
                        Result.failure(
                            GenericException()
                        )
                    )
            }
        }

    /**
     * Downloads an exam file, mapping the HTTP response and any error thrown while
     * awaiting or handling it to Result values.
     */
    override suspend fun downloadExamFileAsync(
        file: String,
        itemId: String,
        language: Int,
        idHealthProfessional: String?
    ): Flow<Result<Base64Pdf>> {
        return flow {
            // idHealthProfessional is a nullable String here, while the medical record download
            // takes an Int? for the professional id.
            val deferred = api.downloadExamFileAsync(
                fileId = file,
                language = language,
                itemId = itemId,
                idHealthCareProfessional = idHealthProfessional
            )
            try {
                val response = deferred.await()

                when (response.code()) {
                    // A 200 with a null body skips the emit, so this flow can also complete
                    // without any value.
                    STATUS_OK -> response.body()?.let { emit(Result.success(it)) }
                    STATUS_NO_CONTENT -> emit(Result.failure(NoContentException()))
                    STATUS_UNAUTHORIZED -> emit(Result.failure(UnauthorizedException()))
                    STATUS_CONFLICT -> emit(Result.failure(ConflictException()))
                    STATUS_PRECONDITION_FAILED -> emit(Result.failure(PreConditionException()))
                    STATUS_INTERNAL_SERVER_ERROR -> emit(Result.failure(InternalServerErrorException()))
                    STATUS_FORBIDDEN -> emit(Result.failure(ForbiddenException()))
                    STATUS_NOT_FOUND -> emit(Result.failure(NotFoundException()))
                    else -> emit(Result.failure(GenericException()))
                }
            } catch (t: Throwable) {
                // Rethrowing cancellation here also covers a collector that stops early, for
                // example with take or first.
                if (t is CancellationException) throw t
                ResultSettings.crashlytics?.recordException(t)
                if(t is NoInternetConnectionException || t is UnknownHostException) {
                    emit(Result.failure(NoInternetConnectionException()))
                } else {
                    emit(Result.failure(GenericException()))
                }
            }
        }
    }

    override suspend fun getHealthProfessionals(token: String, fichaId: String): Flow<Result<List<HealthProfessionals>>> = flow {
        try {
            // Here the request is created and awaited inside the try, so an error thrown while
            // building the call is also mapped, not only errors from awaiting it.
            val response = api.healthProfessionals(token, fichaId).await()
            when (response.code()) {

                STATUS_OK -> {
                    val value = response.body()
                    // The body is emitted as the list of professionals; an empty list is still a
                    // success, while a null body emits nothing.
                    value?.let { emit(Result.success(it)) }
                }

                // This when lists the same codes as the others in another order; since each branch
                // is an exact match, the order has no effect.
                STATUS_PRECONDITION_FAILED -> emit(Result.failure(PreConditionException()))
                STATUS_NO_CONTENT -> emit(Result.failure(NoContentException()))
                STATUS_UNAUTHORIZED -> emit(Result.failure(UnauthorizedException()))
                STATUS_FORBIDDEN -> emit(Result.failure(ForbiddenException()))
                STATUS_NOT_FOUND -> emit(Result.failure(NotFoundException()))
                STATUS_CONFLICT -> emit(Result.failure(ConflictException()))
                STATUS_INTERNAL_SERVER_ERROR -> emit(Result.failure(InternalServerErrorException()))
                else -> emit(Result.failure(GenericException()))
            }
        } catch (error: Throwable) {
            // Cancellation must escape the catch; otherwise a cancelled collector would get a
            // GenericException result.
            if (error is CancellationException) throw error
            ResultSettings.crashlytics?.recordException(error)
            if (error is NoInternetConnectionException || error is UnknownHostException)
                emit(Result.failure(NoInternetConnectionException()))
            else
                emit(Result.failure(GenericException()))
        }
    }

    /**
     * Emits the file result items, mapping HTTP status codes to failures.
     * Network errors are emitted as [NoInternetConnectionException], any other
     * error as [GenericException]; every caught error is recorded in Crashlytics.
     */
    override suspend fun getFileResult(
        token: String,
        fileId: String,
        itemId: Int,
        productId: Int
    ): Flow<Result<List<ItemFichaResultado>>> =
        flow {
            try {
                // The token, file id, item id and product id are all sent in one call, and both
                // creating and awaiting it are inside the try.
                val response = api.fileResults(token, fileId, itemId, productId).await()

                when (response.code()) {
                    // Success carries the list of result items from the body; a null body emits
                    // nothing.
                    STATUS_OK -> response.body()?.let { emit(Result.success(it)) }
                    STATUS_NO_CONTENT -> emit(Result.failure(NoContentException()))
                    STATUS_UNAUTHORIZED -> emit(Result.failure(UnauthorizedException()))
                    STATUS_CONFLICT -> emit(Result.failure(ConflictException()))
                    STATUS_PRECONDITION_FAILED -> emit(Result.failure(PreConditionException()))
                    STATUS_INTERNAL_SERVER_ERROR -> emit(Result.failure(InternalServerErrorException()))
                    STATUS_FORBIDDEN -> emit(Result.failure(ForbiddenException()))
                    STATUS_NOT_FOUND -> emit(Result.failure(NotFoundException()))
                    else -> emit(Result.failure(GenericException()))
                }
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                ResultSettings.crashlytics?.recordException(e)
                // The when form is the same check as the if used elsewhere: either offline type
                // gives NoInternetConnectionException, anything else GenericException.
                when (e) {
                    is NoInternetConnectionException,
                    is UnknownHostException -> {
                        emit(Result.failure(NoInternetConnectionException()))
                    }
                    else -> {
                        emit(Result.failure(GenericException()))
                    }
                }
            }
        }

    /**
     * The values match the HttpURLConnection constants of the same meaning, so the numeric cases
     * in this class and in callGet agree; codes such as 201, 408 and 504 are handled through
     * literals or HttpURLConnection where needed.
     */
    private companion object {
        const val STATUS_OK = 200
        const val STATUS_NO_CONTENT = 204
        const val STATUS_UNAUTHORIZED = 401
        const val STATUS_CONFLICT = 409
        const val STATUS_FORBIDDEN = 403
        const val STATUS_NOT_FOUND = 404
        const val STATUS_INTERNAL_SERVER_ERROR = 500
        const val STATUS_PRECONDITION_FAILED = 412
    }

    // Builds the flow that fetches the evolutive graph and maps each HTTP
    // status or failure to a Result.
    override suspend fun getEvolutiveGraph(
        token: String,
        fileId: String,
        itemId: Int
    ): Flow<Result<List<EvolutiveGraph>>> {
        return flow {
            // The language is sent as a fixed string argument, so the graph is always requested
            // with that one value whatever the caller's settings.
            val deferred = api.evolutiveGraph(token, fileId, itemId, "Portugues")
            try {
                // run makes the Response the receiver, so code() and body() below refer to this
                // response.
                deferred.await().run {
                    when (code()) {
                        // A successful response without a body emits nothing
                        STATUS_OK -> body()?.let { emit(Result.success(it)) }
                        // A 204 is a failure for the graph as well; only a 200 with a body yields
                        // data.
                        STATUS_NO_CONTENT -> emit(Result.failure(NoContentException()))
                        STATUS_UNAUTHORIZED -> emit(Result.failure(UnauthorizedException()))
                        STATUS_CONFLICT -> emit(Result.failure(ConflictException()))
                        STATUS_PRECONDITION_FAILED -> emit(Result.failure(PreConditionException()))
                        STATUS_INTERNAL_SERVER_ERROR -> emit(Result.failure(InternalServerErrorException()))
                        STATUS_FORBIDDEN -> emit(Result.failure(ForbiddenException()))
                        STATUS_NOT_FOUND -> emit(Result.failure(NotFoundException()))
                        else -> emit(Result.failure(GenericException()))
                    }
                }
            } catch (e: Throwable) {
                // Errors thrown from await or from emit land here; cancellation is passed on, and
                // the rest are recorded and mapped.
                if (e is CancellationException) throw e
                ResultSettings.crashlytics?.recordException(e)
                if (e is NoInternetConnectionException || e is UnknownHostException) {
                    emit(Result.failure(NoInternetConnectionException()))
                } else {
                    emit(Result.failure(GenericException()))
                }
            }
        }
    }

	
	/**
	 * Unlike most methods, this takes no token; only the file id is sent.
	 */
	override suspend fun getPDF(fileId: String): Flow<Result<PDF>> {
		return flow {
			// The call is created outside the try, so only awaiting and emitting are covered by
			// the error mapping below.
			val call = api.downloadPdf(fileId)
			try {
				val result = call.await()
				when (result.code()) {
					STATUS_OK -> {
						// The PDF body is emitted as is when present; a null body on 200 emits
						// nothing.
						result.body()?.let {
							emit(
								Result.success(it)
							)
						}
					}
					STATUS_NO_CONTENT -> {
						emit(Result.failure(NoContentException()))
					}
					STATUS_UNAUTHORIZED -> {
						emit(Result.failure(UnauthorizedException()))
					}
					STATUS_CONFLICT -> {
						emit(Result.failure(ConflictException()))
					}
					STATUS_PRECONDITION_FAILED -> {
						emit(Result.failure(PreConditionException()))
					}
					STATUS_INTERNAL_SERVER_ERROR -> {
						emit(Result.failure(InternalServerErrorException()))
					}
					STATUS_FORBIDDEN -> {
						emit(Result.failure(ForbiddenException()))
					}
					STATUS_NOT_FOUND -> {
						emit(Result.failure(NotFoundException()))
					}
					else -> emit(Result.failure(GenericException()))
				}
			} catch (e: Throwable) {
				// Rethrow first so a cancelled download ends the flow instead of emitting a
				// failure.
				if (e is CancellationException) throw e
				ResultSettings.crashlytics?.recordException(e)
				// The no-internet check covers both exception types in one branch; every other
				// error becomes GenericException.
				when (e) {
					is NoInternetConnectionException, is UnknownHostException -> emit(
						Result.failure(
							NoInternetConnectionException()
						)
					)
					else -> emit(Result.failure(GenericException()))
				}
			}
		}
	}

    // Downloads the PDF of a single item and emits one result mapped from the HTTP status or error.
    override suspend fun getItemPDF(
        fileId: String,
        itemId: Int
    ): Flow<Result<PDF>> = flow {
        // The single item id is wrapped in a one-element array because the endpoint takes an array
        // of items; itemId 7 is sent as [7].
        val deferred = api.downloadPdfByItem(
            fileId = fileId,
            itemId = arrayOf(itemId)
        )
        try {
            val response = deferred.await()
            // Same status mapping as getPDF; only the request differs.
            when (response.code()) {
                STATUS_OK -> {
                    response.body()?.let { item ->
                        emit(Result.success(item))
                    }
                }
                STATUS_NO_CONTENT -> {
                    emit(Result.failure(NoContentException()))
                }
                STATUS_UNAUTHORIZED -> {
                    emit(Result.failure(UnauthorizedException()))
                }
                STATUS_CONFLICT -> {
                    emit(Result.failure(ConflictException()))
                }
                STATUS_PRECONDITION_FAILED -> {
                    emit(Result.failure(PreConditionException()))
                }
                STATUS_INTERNAL_SERVER_ERROR -> {
                    emit(Result.failure(InternalServerErrorException()))
                }
                STATUS_FORBIDDEN -> {
                    emit(Result.failure(ForbiddenException()))
                }
                STATUS_NOT_FOUND -> {
                    emit(Result.failure(NotFoundException()))
                }
                else -> {
                    emit(Result.failure(GenericException()))
                }
            }
        } catch (e: Throwable) {
            // As elsewhere, cancellation leaves the flow untouched and is never recorded in
            // crashlytics.
            if (e is CancellationException) throw e
            ResultSettings.crashlytics?.recordException(e)
            when (e) {
                is NoInternetConnectionException, is UnknownHostException -> {
                    emit(Result.failure(NoInternetConnectionException()))
                }
                else -> {
                    emit(Result.failure(GenericException()))
                }
            }
        }
    }

    override suspend fun getDoctorList(token: String, fichaId: String, itemId: Int ): Flow<Result<List<HealthCareProfessional>>> = flow {
        // The request is created outside the try; only awaiting and emitting are guarded
        val deferred = api.getDoctorsList(token, fichaId, itemId)
        try {
            val response = deferred.await()
            // Success is tested first; every other code goes through a when that only picks the
            // exception, followed by a single emit.
            if (response.code() == STATUS_OK) {
                response.body()?.let {
                    emit(Result.success(it))
                }
            } else {
                // 204 reaches this branch because only 200 is a success here, so an empty doctor
                // list reply becomes NoContentException.
                val exception = when (response.code()) {
                    STATUS_NOT_FOUND -> NotFoundException()
                    STATUS_UNAUTHORIZED -> UnauthorizedException()
                    STATUS_INTERNAL_SERVER_ERROR -> InternalServerErrorException()
                    STATUS_NO_CONTENT -> NoContentException()
                    STATUS_CONFLICT -> ConflictException()
                    STATUS_PRECONDITION_FAILED -> PreConditionException()
                    STATUS_FORBIDDEN -> ForbiddenException()
                    else -> {
                        GenericException()
                    }
                }

                // Exactly one failure is emitted for every non-200 code, including those not
                // listed, which become GenericException.
                emit(Result.failure(exception))
            }
        } catch (exception: Throwable) {
            // Cancellation is rethrown before recording so it is never logged as a crash.
            if (exception is CancellationException) throw exception
            ResultSettings.crashlytics?.recordException(exception)

            // Offline and DNS errors become NoInternetConnectionException, all others
            // GenericException.
            if (exception is NoInternetConnectionException || exception is UnknownHostException) {
                emit(Result.failure(NoInternetConnectionException()))
            } else {
                emit(Result.failure(GenericException()))
            }
        }
    }

    /**
     * Queries the consent term status for a customer id and emits the StatusTerm body on success.
     */
    override suspend fun getStatusTerm(customerId: String): Flow<Result<StatusTerm>> = flow {
        // Only the customer id is sent; no token is passed to this call.
        val deferred = api.getStatusTerm(customerId)
        try {
            // Errors raised by the request come out of this await and go to the catch below.
            val response = deferred.await()

            when (response.code()) {
                // 200, 201 and 202 all count as success when a body is present; 203 falls to
                // GenericException, and 204 has its own branch below.
                200, 201, 202 -> {
                    response.body()?.let {
                        emit(Result.success(it))
                    }
                }
                STATUS_UNAUTHORIZED -> {
                    emit(Result.failure(UnauthorizedException()))
                }
                STATUS_FORBIDDEN -> {
                    emit(Result.failure(ForbiddenException()))
                }
                STATUS_NOT_FOUND -> {
                    emit(Result.failure(NotFoundException()))
                }
                STATUS_NO_CONTENT -> {
                    // 204 is not in the success set, so an empty reply is reported as
                    // NoContentException.
                    emit(Result.failure(NoContentException()))
                }
                STATUS_CONFLICT -> {
                    emit(Result.failure(ConflictException()))
                }
                STATUS_PRECONDITION_FAILED -> {
                    emit(Result.failure(PreConditionException()))
                }
                STATUS_INTERNAL_SERVER_ERROR -> {
                    emit(Result.failure(InternalServerErrorException()))
                }
                else -> {
                    emit(Result.failure(GenericException()))
                }
            }
        } catch (e: Throwable) {
            // Same error handling as the other methods: rethrow cancellation, record, then map.
            if (e is CancellationException) throw e
            ResultSettings.crashlytics?.recordException(e)

            // Either offline type gives NoInternetConnectionException; anything else gives
            // GenericException.
            when (e) {
                is NoInternetConnectionException,
                is UnknownHostException -> {
                    emit(Result.failure(NoInternetConnectionException()))
                }
                else -> {
                    emit(Result.failure(GenericException()))
                }
            }
        }
    }

    // Status term update: calls the API and emits one result per HTTP response
    // code or per failure.
    override suspend fun updateStatusTerm(customerId: String, statusTerm: String): Flow<Result<Unit>> {
        return flow {
            // The status string is wrapped in a HospitalConsent object, which becomes the request
            // payload.
            val deferred = api.updateStatusTerm(customerId, HospitalConsent(statusTerm))
            try {
                // Awaiting inside the try lets network errors from the update reach the mapping
                // below.
                val response = deferred.await()
                when (response.code()) {
                    in 200..202 -> {
                        emit(Result.success(Unit))
                    }
                    STATUS_FORBIDDEN -> {
                        emit(Result.failure(ForbiddenException()))
                    }
                    STATUS_NOT_FOUND -> {
                        emit(Result.failure(NotFoundException()))
                    }
                    STATUS_CONFLICT -> {
                        emit(Result.failure(ConflictException()))
                    }
                    STATUS_INTERNAL_SERVER_ERROR -> {
                        emit(Result.failure(InternalServerErrorException()))
                    }
                    STATUS_UNAUTHORIZED -> {
                        emit(Result.failure(UnauthorizedException()))
                    }
                    STATUS_NO_CONTENT -> {
                        emit(Result.failure(NoContentException()))
                    }
                    STATUS_PRECONDITION_FAILED -> {
                        emit(Result.failure(PreConditionException()))
                    }
                    else -> emit(Result.failure(GenericException()))
                }
            } catch (throwable: Throwable) {
                if (throwable is CancellationException) throw throwable
                ResultSettings.crashlytics?.recordException(throwable)

                // The failure is chosen first and then emitted once, which gives the same result
                // as the two-branch form used elsewhere.
                val result: Result<Unit> = when (throwable) {
                    is NoInternetConnectionException, is UnknownHostException -> Result.failure(NoInternetConnectionException())
                    else -> Result.failure(GenericException())
                }

                emit(result)
            }
        }
    }

    /**
     * Sends the review and emits the server's ReviewResponse on a 2xx reply that has a body.
     */
    override suspend fun sendInternalReview(review: InternalReview): Flow<Result<ReviewResponse>> {
        return flow {
            // Creating the request is not inside the try; only awaiting and handling the response
            // are.
            val deferred = api.sendInternalReview(review)
            try {
                val response = deferred.await()
                when (response.code()) {
                    // when checks branches from top to bottom, so 204 must come before the 2xx
                    // range to be reported as NoContentException; for example 204 gives
                    // NoContentException, and 201 with a body gives success.
                    STATUS_NO_CONTENT -> emit(Result.failure(NoContentException()))
                    in 200 until 300 -> {
                        // A successful response without a body emits nothing
                        response.body()?.let { emit(Result.success(it)) }
                    }
                    STATUS_FORBIDDEN -> emit(Result.failure(ForbiddenException()))
                    STATUS_NOT_FOUND -> emit(Result.failure(NotFoundException()))
                    STATUS_CONFLICT -> emit(Result.failure(ConflictException()))
                    STATUS_INTERNAL_SERVER_ERROR -> emit(Result.failure(InternalServerErrorException()))
                    // 504 gives TimeoutException; 408 is not listed here, so it becomes
                    // GenericException.
                    HttpURLConnection.HTTP_GATEWAY_TIMEOUT -> emit(Result.failure(TimeoutException()))
                    STATUS_UNAUTHORIZED -> emit(Result.failure(UnauthorizedException()))
                    STATUS_PRECONDITION_FAILED -> emit(Result.failure(PreConditionException()))
                    else -> emit(Result.failure(GenericException()))
                }
            } catch (t: Throwable) {
                // Cancellation is passed on so the coroutine that sends the review stops normally.
                if (t is CancellationException) throw t
                ResultSettings.crashlytics?.recordException(t)
                // Offline and DNS errors are reported as NoInternetConnectionException, all others
                // as GenericException.
                if (t is NoInternetConnectionException || t is UnknownHostException) {
                    emit(Result.failure(NoInternetConnectionException()))
                } else {
                    emit(Result.failure(GenericException()))
                }
            }
        }
    }

    // Awaits the request and emits its body, or a failure mapped from the status code or the thrown error.
    private suspend fun <T> callGet(
        flowCollector: FlowCollector<Result<T>>,
        req: Deferred<Response<T>>
    ) {
        // This generic helper receives the collector explicitly, so it can emit into any flow of
        // Result<T>.
        try {
            // await throws any error from the request, and the catch below maps it.
            val response = req.await()

            when (response.code()) {
                // HTTP_NO_CONTENT is 204 and is checked before the 2xx range, so an empty reply is
                // a failure and not a success.
                HttpURLConnection.HTTP_NO_CONTENT -> {
                    flowCollector.emit(Result.failure<T>(exception = NoContentException()))
                }

                in 200 until 300 -> {
                    // The return leaves the helper either way; a null body emits nothing and
                    // yields Unit through the elvis.
                    return response.body()?.let { body ->
                        flowCollector.emit(Result.success(body))
                    } ?: Unit
                }

                HttpURLConnection.HTTP_FORBIDDEN -> {
                    flowCollector.emit(Result.failure<T>(exception = ForbiddenException()))
                }

                HttpURLConnection.HTTP_NOT_FOUND -> {
                    flowCollector.emit(Result.failure<T>(exception = NotFoundException()))
                }

                HttpURLConnection.HTTP_CONFLICT -> {
                    flowCollector.emit(Result.failure<T>(exception = ConflictException()))
                }

                HttpURLConnection.HTTP_INTERNAL_ERROR -> {
                    flowCollector.emit(Result.failure<T>(exception = InternalServerErrorException()))
                }

                // HTTP_GATEWAY_TIMEOUT (504) becomes TimeoutException, as in the medical record
                // download.
                HttpURLConnection.HTTP_GATEWAY_TIMEOUT -> {
                    flowCollector.emit(Result.failure<T>(exception = TimeoutException()))
                }

                HttpURLConnection.HTTP_UNAUTHORIZED -> {
                    flowCollector.emit(Result.failure<T>(exception = UnauthorizedException()))
                }

                HttpURLConnection.HTTP_PRECON_FAILED -> {
                    flowCollector.emit(Result.failure<T>(exception = PreConditionException()))
                }

                else -> {
                    // Codes not listed, such as 3xx, 400 or 502, become GenericException.
                    flowCollector.emit(Result.failure<T>(exception = GenericException()))
                }
            }
        } catch (e: Throwable) {
            // Every caught error is recorded first, before the failure type is chosen.
            ResultSettings.crashlytics?.recordException(e)
            // This catch checks only NoInternetConnectionException, so an UnknownHostException
            // here leads to GenericException, unlike in the public methods.
            if (e is NoInternetConnectionException) {
                flowCollector.emit(Result.failure<T>(NoInternetConnectionException()))
                // The early return keeps the generic failure below from being emitted as a second
                // value.
                return
            }
            // All remaining errors are collapsed into one GenericException failure, and the cause
            // is not kept in the Result.
            flowCollector.emit(Result.failure<T>(exception = GenericException()))
        }

    }

}
