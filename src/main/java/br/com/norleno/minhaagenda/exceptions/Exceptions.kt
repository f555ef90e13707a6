package br.com.norleno.minhaagenda.exceptions

/** Failures of the schedules backend calls, one class a kind of HTTP answer. */
open class GenericException : Exception()

class ConflictException : Exception()

class ForbiddenException : Exception()

class InternalServerErrorException : Exception()

class NoContentException : Exception()

class NotFoundException : Exception()

class PreConditionException : Exception()

class UnauthorizedException : Exception()

/**
 * An error shown by the screens: [errorCode] 1 is no connection, 4 an auto-cancellation error,
 * others a generic failure.
 */
data class ErrorResponse(val errorCode: Int)
