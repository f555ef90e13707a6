package br.com.norleno.login.domain.enums

/**
 * The first step the login flow shows.
 */
enum class LoginHomeOption {
    TOKEN,
    LOGIN_USER,
    LOGIN_CPF
}
