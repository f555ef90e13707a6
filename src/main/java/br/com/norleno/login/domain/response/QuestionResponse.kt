/*
 * A recovery question with its answer choices; its ids are BigInteger, the same type AnswerRequest
 * sends back.
 */
package br.com.norleno.login.domain.response

import java.io.Serializable
import java.math.BigInteger

data class QuestionResponse(
    val id: BigInteger,
    val question: String,
    val answers: List<Answer>
) : Serializable

data class Answer(
    val id: BigInteger,
    val answer: String
) : Serializable
