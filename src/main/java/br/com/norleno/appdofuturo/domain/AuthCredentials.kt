package br.com.norleno.appdofuturo.domain

/**
 * E-mail and password of the app's Firebase user, from Remote Config.
 */
data class AuthCredentials(
    var email: String? = null,
    var password: String? = null
)
