package br.com.norleno.resultados.core.data.local

import br.com.norleno.core.utils.SharedPref

/**
 * The API gateway credentials the app stores (from Firestore configurations/sensedia).
 */
data class ResultsSensediaCredentials(
    val clientId: String? = null,
    val authorization: String? = null
)

object ResultsSensediaStorage {
    const val CLIENT_ID = "SENSEDIA_CLIENT_ID"
    const val AUTHORIZATION = "SENSEDIA_AUTHORIZATION"

    fun getCredentials(sharedPref: SharedPref): ResultsSensediaCredentials =
        ResultsSensediaCredentials(
            clientId = sharedPref.getString(CLIENT_ID),
            authorization = sharedPref.getString(AUTHORIZATION)
        )
}
