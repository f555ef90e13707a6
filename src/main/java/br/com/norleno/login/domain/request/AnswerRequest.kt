package br.com.norleno.login.domain.request

import java.io.Serializable
import java.math.BigInteger

/**
 * The answer picked for one recovery question.
 */
data class AnswerRequest(
    val questionId: BigInteger,
    val answerId: BigInteger
) : Serializable
