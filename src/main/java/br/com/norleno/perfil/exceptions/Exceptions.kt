package br.com.norleno.perfil.exceptions

/**
 * Failures of the profile calls; [httpCode] and [httpMessage] come from the HTTP answer when there
 * was one.
 */
open class GenericException(val httpCode: Int? = null, val httpMessage: String? = null) : Exception(httpMessage)

class NoContentException(httpCode: Int? = null, httpMessage: String? = null) : GenericException(httpCode, httpMessage)

class ServerErrorException(httpCode: Int? = null, httpMessage: String? = null) : GenericException(httpCode, httpMessage)

class UnauthorizedException(httpCode: Int? = null, httpMessage: String? = null) : GenericException(httpCode, httpMessage)
