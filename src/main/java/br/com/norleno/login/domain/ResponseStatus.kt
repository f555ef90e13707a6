/*
 * Pairs a core Status with an optional message, which is null by default.
 */
package br.com.norleno.login.domain

import br.com.norleno.core.api.Status

data class ResponseStatus(
    val status: Status,
    val message: String? = null
)
