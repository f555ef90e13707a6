package br.com.norleno.login.domain

/**
 * Saved user ([user]) and password ([password]) offered back through the fingerprint.
 */
data class Credentials(
    val user: String,
    val password: String
)
