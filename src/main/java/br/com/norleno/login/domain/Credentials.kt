package br.com.norleno.login.domain

/**
 * Saved user ([value1]) and password ([value2]) offered back through the fingerprint.
 */
data class Credentials(
    val value1: String,
    val value2: String
)
