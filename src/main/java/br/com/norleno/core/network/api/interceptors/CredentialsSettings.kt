/*
 * Process-wide mutable holder for the gateway settings and the current tokens: OkHttpBuilder fills
 * the settings, SensediaAuthenticator replaces credentials, and the interceptors read both.
 */
package br.com.norleno.core.network.api.interceptors

import br.com.norleno.core.network.exceptions.InvalidConfigurationException
import br.com.norleno.core.network.models.sensedia.oauth.AccessToken

internal object CredentialsSettings {
    internal var credentials: AccessToken? = null
    internal var clientId: String = ""
    internal var baseUrl: String = ""
    internal var authorization = ""

    /**
     * Throws on the first blank setting, checked in the order clientId, baseUrl, authorization.
     */
    fun isValid(){
        if (clientId.isBlank())
            throw InvalidConfigurationException("ClientID inválido ou nulo")
        if (baseUrl.isBlank())
            throw InvalidConfigurationException("BaseURL inválido ou nulo")
        if (authorization.isBlank())
            throw InvalidConfigurationException("Authorization inválido ou nulo")

    }

    /**
     * Null credentials, a null token or an empty one all give false.
     */
    fun isAuthenticated() = credentials?.accessToken?.let { it.isNotEmpty() } ?: false
}
