package br.com.norleno.login.domain.response

import br.com.norleno.core.model.ContactV2
import java.io.Serializable

/**
 * The logged customer, as the login hands it to the app and the app stores it (JSON in
 * SharedPref "user_profile_session" and "users_profile").
 */
data class IdentityUser(
    var id: Long? = null,
    var clientId: Long? = null,
    var encriptedId: String? = null,
    var fullName: String? = null,
    var cpf: String? = null,
    var gender: String? = null,
    var birthday: String? = null,
    var profilePictureUrl: String? = null,
    var isFromLoginUser: Boolean = false,
    var personId: String? = null,
    var emails: List<String>? = null,
    var contacts: List<ContactV2>? = null
) : Serializable {

    /**
     * Contacts to confirm a token with, when the profile was not opened through user and password.
     */
    var contactsV2: List<ContactV2>?
        get() = contacts
        set(value) {
            contacts = value
        }
}
