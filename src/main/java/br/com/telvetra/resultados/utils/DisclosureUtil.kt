/*
 * Reads and stores the user's disclosure answer under one SharedPref key. Calling saveAgreement
 * without the flag records false.
 */
package br.com.telvetra.resultados.utils

import br.com.norleno.core.utils.SharedPref

/**
 * Remembers the user's answer to the file-sharing disclosure.
 */
object DisclosureUtil {
    private const val DISCLOSURE_SHARE_PDF = "DISCLOSURE_SHARE_PDF"

    fun isAgree(sharedPref: SharedPref): Boolean = sharedPref.getBoolean(DISCLOSURE_SHARE_PDF)

    fun saveAgreement(sharedPref: SharedPref, isAgree: Boolean = false) {
        sharedPref.put(DISCLOSURE_SHARE_PDF, isAgree)
    }
}
