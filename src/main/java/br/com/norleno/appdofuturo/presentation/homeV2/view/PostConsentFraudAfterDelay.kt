/*
 * Posts the consent-fraud request for customerId after two seconds. If the coroutine is cancelled
 * during the delay, the request is skipped.
 */
package br.com.norleno.appdofuturo.presentation.homeV2.view

import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

internal suspend fun NewHomeFragment.postConsentFraudAfterDelay(customerId: String) {
    delay(2.seconds)
    viewModel.postConsentFraud(customerId)
}
