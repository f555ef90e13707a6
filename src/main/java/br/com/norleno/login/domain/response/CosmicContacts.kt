package br.com.norleno.login.domain.response

import java.io.Serializable

/**
 * A regional's contact-centre phones.
 */
data class CosmicContacts(
    val phones: List<Phone> = emptyList()
) : Serializable {
    data class Phone(val number: String = "") : Serializable
}
