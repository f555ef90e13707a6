package br.com.norleno.core.exceptions

/**
 * Failures of the backend calls, one class a kind of answer. [code] is the HTTP status when there
 * was one.
 */
open class GenericException(val code: Int? = null, message: String? = null) : Exception(message)

class ClientErrorException(code: Int? = null, message: String? = null) : GenericException(code, message)

class ConflictException(code: Int? = null, message: String? = null) : GenericException(code, message)

class ExpiredTokenException(code: Int? = null, message: String? = null) : GenericException(code, message)

class ForbiddenException(code: Int? = null, message: String? = null) : GenericException(code, message)

class InternalServerErrorException(code: Int? = null, message: String? = null) : GenericException(code, message)

class NoContentException(code: Int? = null, message: String? = null) : GenericException(code, message)

class NotFoundException(code: Int? = null, message: String? = null) : GenericException(code, message)

class PreConditionException(code: Int? = null, message: String? = null) : GenericException(code, message)

class ServerErrorException(code: Int? = null, message: String? = null) : GenericException(code, message)

class UnauthorizedException(code: Int? = null, message: String? = null) : GenericException(code, message)
