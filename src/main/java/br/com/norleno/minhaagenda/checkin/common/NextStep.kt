/*
 * Check-in navigation callbacks, each defaulting to a no-op, so implementers override only
 * supported steps.
 */
package br.com.norleno.minhaagenda.checkin.common

import android.os.Bundle

interface NextStep {
    fun openCheckInConfirmation() {}
    fun openPregnantFlow() {}
    fun openCheckInHealthInsurance(bundle: Bundle) {}
    fun openCheckInSendImages() {}
}
