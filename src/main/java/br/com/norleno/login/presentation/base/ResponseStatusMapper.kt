package br.com.norleno.login.presentation.base

import br.com.norleno.core.api.Status
import br.com.norleno.core.exceptions.ClientErrorException
import br.com.norleno.core.exceptions.GenericException
import br.com.norleno.core.exceptions.NoContentException
import br.com.norleno.core.exceptions.ServerErrorException
import br.com.norleno.login.domain.ResponseStatus

/**
 * How a failed call is shown: no content, a client error (4xx, with its message), a server
 * error, or any other failure.
 */
fun Throwable.toResponseStatus(): ResponseStatus = when {
    this is NoContentException -> ResponseStatus(Status.NO_CONTENT, message)
    this is ServerErrorException -> ResponseStatus(Status.SERVER_ERROR, message)
    this is ClientErrorException -> ResponseStatus(Status.CLIENT_ERROR, message)
    this is GenericException && code in 400..499 -> ResponseStatus(Status.CLIENT_ERROR, message)
    else -> ResponseStatus(Status.GENERIC_ERROR, message)
}
