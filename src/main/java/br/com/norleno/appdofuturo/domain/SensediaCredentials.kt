package br.com.norleno.appdofuturo.domain

/**
 * API-gateway client id and authorization, from the Firestore document configurations/sensedia.
 */
data class SensediaCredentials(
    var clientId: String? = null,
    var authorization: String? = null
)
