package br.com.norleno.login

import br.com.norleno.login.domain.response.IdentityUser
import br.com.norleno.login.domain.response.IdentityUserV2

/**
 * What the login flow reports to the host app. Empty default bodies let implementers override
 * only the callbacks they need.
 */
interface LoginListerner {
    fun onLoginDataSuccess(identityUser: IdentityUser?) {}
    fun onLoginDataSuccess(identityUserV2: IdentityUserV2) {}
    fun onTokenSuccess(identityUser: IdentityUser?) {}
    fun updateDataSuccess() {}
}
