package br.com.norleno.login.domain.request

/**
 * A new contact of the customer: an e-mail, or a phone with its area code.
 */
data class ContactRequest(
    val communicationTypeId: Int,
    val email: String? = null,
    val ddd: String? = null,
    val phone: String? = null
)
