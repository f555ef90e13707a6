/*
 * Saves the API-gateway credentials as JSON under one secure preference key and reads them back,
 * so getCredentials returns empty credentials until storeCredentials has run at least once.
 */
package br.com.norleno.appdofuturo.utils

import br.com.norleno.appdofuturo.domain.SensediaCredentials
import br.com.norleno.core.utils.SharedPref
import com.google.gson.Gson

/**
 * Keeps the API-gateway credentials read from Firestore (configurations/sensedia) in encrypted
 * preferences.
 */
object SensediaUtils {

    const val SENSEDIA_CREDENTIALS = "SENSEDIA_CREDENTIALS"

    private val gson = Gson()

    fun storeCredentials(sharedPref: SharedPref, credentials: SensediaCredentials) {
        sharedPref.putSecureString(SENSEDIA_CREDENTIALS, gson.toJson(credentials))
    }

    /**
     * Empty credentials (null fields) when none are stored.
     */
    fun getCredentials(sharedPref: SharedPref): SensediaCredentials {
        val json = sharedPref.getSecureString(SENSEDIA_CREDENTIALS)
        if (json.isNullOrBlank()) return SensediaCredentials()
        return try {
            // Gson returns null for a stored JSON null, and a value that no longer parses is
            // caught below; both give the same empty credentials as a missing key rather than an
            // exception.
            gson.fromJson(json, SensediaCredentials::class.java) ?: SensediaCredentials()
        } catch (e: Exception) {
            SensediaCredentials()
        }
    }
}
