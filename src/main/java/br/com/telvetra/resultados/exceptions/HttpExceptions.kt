package br.com.telvetra.resultados.exceptions

/** HTTP failures of the results API, one per status the repository maps. */
class ConflictException : Exception()
class ForbiddenException : Exception()
class GenericException : Exception()
class InternalServerErrorException : Exception()
class NoContentException : Exception()
class NotFoundException : Exception()
class PreConditionException : Exception()
class UnauthorizedException : Exception()
