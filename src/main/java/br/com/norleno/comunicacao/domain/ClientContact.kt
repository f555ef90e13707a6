package br.com.norleno.comunicacao.domain

import java.io.Serializable

/**
 * A contact of the customer: an [email], or a [phone] with its [ddd].
 */
data class ClientContact(
    val contactId: Long? = null,
    val communicationTypeId: Int? = null,
    val email: String? = null,
    val ddd: Int? = null,
    val phone: Long? = null,
) : Serializable
