/*
 * Callbacks for the exam sheet's actions; only openUrl must be implemented, and the rest default
 * to no-ops.
 */
package br.com.norleno.appdofuturo.presentation.commons.bottomSheet

interface CustomExamListener {
    fun openCall(number: String?) {}

    fun openWhatsApp(url: String?) {}

    fun openUrl(
        url: String?,
        openWebView: Boolean,
        requestToken: Boolean
    )

    fun openPointsOfCare() {}
}
