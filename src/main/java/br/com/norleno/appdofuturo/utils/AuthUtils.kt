package br.com.norleno.appdofuturo.utils

import br.com.norleno.appdofuturo.domain.AuthCredentials
import br.com.norleno.core.utils.SharedPref
import com.google.gson.Gson

/**
 * Keeps the app's Firebase e-mail and password (from Remote Config) in encrypted preferences.
 */
object AuthUtils {

    const val AUTH_CREDENTIALS = "AUTH_CREDENTIALS"

    private val gson = Gson()

    fun storeCredentials(sharedPref: SharedPref, credentials: AuthCredentials) {
        sharedPref.putSecureString(AUTH_CREDENTIALS, gson.toJson(credentials))
    }

    /**
     * Empty credentials (null fields) when none are stored.
     */
    fun getCredentials(sharedPref: SharedPref): AuthCredentials {
        val json = sharedPref.getSecureString(AUTH_CREDENTIALS)
        if (json.isNullOrBlank()) return AuthCredentials()
        return try {
            gson.fromJson(json, AuthCredentials::class.java) ?: AuthCredentials()
        } catch (e: Exception) {
            AuthCredentials()
        }
    }
}
