package br.com.norleno.login.domain.response

import java.io.Serializable

/**
 * Where the height-and-weight screen was opened from, which decides what saving does.
 */
enum class CompleteRegisterFlow : Serializable {
    LOGIN,
    FIRST_ACCESS,
    PROFILE,
    EDIT_PROFILE
}
