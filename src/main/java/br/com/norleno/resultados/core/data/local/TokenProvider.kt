/*
 * Exposes the active access token, reading the "ACCESS_TOKEN" preference anew on each access.
 */
package br.com.norleno.resultados.core.data.local

import br.com.norleno.core.utils.SharedPref

class TokenProvider(private val prefs: SharedPref) {
    val token: String?
        get() {
            return prefs.getString("ACCESS_TOKEN")
        }


}
