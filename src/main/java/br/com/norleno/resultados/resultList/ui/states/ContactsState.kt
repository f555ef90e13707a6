/*
 * Immutable contacts screen state whose defaults give an empty, idle, error-free screen with
 * nothing clicked.
 */
package br.com.norleno.resultados.resultList.ui.states

import br.com.norleno.login.domain.response.IdentityUser

data class ContactsState(
    val success: Map<String, IdentityUser> = mapOf(),
    val error: Boolean = false,
    val circleLoading: Boolean = false,
    val currentClick: IdentityUser? = null,
)
