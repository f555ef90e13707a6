package br.com.norleno.core.network.api.interceptors

/**
 * What a module hands to [OkHttpBuilder]: the API gateway's client id, the base URL of its OAuth
 * calls and the Authorization value for the access-token call.
 */
data class SensediaSettings(
    val clientId: String,
    val baseUrl: String,
    val authorization: String
)
