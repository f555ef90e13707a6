/*
 * Navigation callbacks with empty default bodies, so implementers override only what they use;
 * extending Serializable lets instances go into a Bundle.
 */
package br.com.norleno.login.presentation.loginV2.recoveryAccess.listener

import br.com.norleno.login.domain.response.QuestionResponse

import java.io.Serializable

interface NavigationListener : Serializable {
    fun goToUpdateCustomerData(customerId: Long) {}

    fun onRestartQuiz(customerId: Long, initalQuestionList: List<QuestionResponse>) {}
}
