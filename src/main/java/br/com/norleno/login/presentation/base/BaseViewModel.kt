/*
 * Gives its subclasses three helpers that forward a tag to LoginFirebase with one parameter, named
 * value, error or success. A null error message is sent without that parameter, since
 * LoginFirebase skips null values.
 */
package br.com.norleno.login.presentation.base

import androidx.lifecycle.ViewModel
import br.com.norleno.login.firebase.LoginFirebase

open class BaseViewModel(private val firebaseAnalytics: LoginFirebase) : ViewModel() {

    fun logEvent(tag: String, value: String) = firebaseAnalytics.logEvent(tag, mapOf("value" to value))

    fun logError(tag: String, message: String?) = firebaseAnalytics.logEvent(tag, mapOf("error" to message))

    fun logServiceResponse(tag: String, value: String) = firebaseAnalytics.logEvent(tag, mapOf("success" to value))
}
