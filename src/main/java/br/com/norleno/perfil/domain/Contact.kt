package br.com.norleno.perfil.domain

/**
 * A customer contact being edited: an e-mail, or a phone split into [ddd] and [phone].
 */
data class Contact(
    val contactId: String = "",
    val communicationTypeId: Int? = null,
    val ddd: Int? = null,
    val phone: Int? = null,
    val email: String? = null,
)
