/*
 * A customer record from the lookup. Every field is nullable, so readers must handle missing
 * values.
 */
package br.com.norleno.login.domain.response

import br.com.norleno.core.model.ContactV2

/**
 * The customer's registration as the customer lookup answers it.
 */
data class ClientData(
    val customerId: Long? = null,
    val personId: Long? = null,
    val fullName: String? = null,
    val cpf: String? = null,
    val sex: String? = null,
    val birthDate: String? = null,
    val contacts: List<ContactV2>? = null,
    val profile: Profile? = null
) {
    /**
     * Photo addresses sit two levels deep, under profile, then files, then publicUrl, and every
     * level is nullable.
     */
    data class Profile(val files: List<ProfileFile>? = null)

    data class ProfileFile(val publicUrl: String? = null)
}
