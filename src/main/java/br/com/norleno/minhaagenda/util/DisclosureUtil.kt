/*
 * Stores and reads the disclosure agreement as one boolean under a single SharedPref key.
 */
package br.com.norleno.minhaagenda.util

import br.com.norleno.core.utils.SharedPref

/** Whether the user agreed to the storage-permission disclosure. */
object DisclosureUtil {
    private const val DISCLOSURE_AGREED = "SCHEDULES_DISCLOSURE_AGREED"

    fun isAgree(sharedPref: SharedPref): Boolean = sharedPref.getBoolean(DISCLOSURE_AGREED)

    /**
     * Defaults to false, so calling it without a value records no agreement.
     */
    fun saveAgreement(sharedPref: SharedPref, isAgree: Boolean = false) {
        sharedPref.put(DISCLOSURE_AGREED, isAgree)
    }
}
