package br.com.norleno.resultados.core.data.local

import com.google.gson.Gson
import br.com.norleno.core.utils.SharedPref

/**
 * The API gateway credentials the app stores (from Firestore configurations/sensedia).
 */
data class ResultsSensediaCredentials(
    val clientId: String? = null,
    val authorization: String? = null
)

object ResultsSensediaStorage {
    /** The key under which the app's SensediaUtils stores the credentials, as secure JSON. */
    const val CREDENTIALS = "SENSEDIA_CREDENTIALS"

    fun getCredentials(sharedPref: SharedPref): ResultsSensediaCredentials =
        sharedPref.getSecureString(CREDENTIALS)?.takeIf { it.isNotEmpty() }
            ?.let { Gson().fromJson(it, ResultsSensediaCredentials::class.java) }
            ?: ResultsSensediaCredentials()
}
