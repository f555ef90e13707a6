package br.com.norleno.login.domain.response

import br.com.norleno.core.model.ContactV2
import java.io.Serializable

/**
 * The customer a login step answers with: the id and the contacts a token can be sent to; a
 * validated token or password also brings the customer's [accessToken].
 */
data class IdentityUserV2(
    val customerId: Long = 0,
    val contacts: List<ContactV2>? = null,
    val isFirstAccess: Boolean = false,
    val accessToken: String? = null
) : Serializable
