package br.com.norleno.login.utils

import okhttp3.ResponseBody

/**
 * The CPF belongs to more than one registration (HTTP 422).
 */
class DuplicateRegisterException(val code: Int? = null, message: String? = null) : Exception(message)

/**
 * A precondition of the call failed (HTTP 412), e.g. the recovery quiz is blocked; [errorBody]
 * tells why.
 */
class PreconditionException(val errorBody: ResponseBody? = null) : Exception()
