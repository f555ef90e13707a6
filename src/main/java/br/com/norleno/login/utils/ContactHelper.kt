/*
 * Turns a raw contact list into the masked contacts offered to the user, in one pass that keeps
 * input order. Only active entries are kept: phone-type entries become SMS entries and email-type
 * entries become EMAIL entries. Each carries a hidden form of its value for display. Entries of
 * other types, or with an empty value, are dropped.
 */
package br.com.norleno.login.utils

import br.com.norleno.core.utils.getHiddenEmail
import br.com.norleno.core.utils.getHiddenPhoneWithDdd
import br.com.norleno.login.LoginSettings
import br.com.norleno.login.domain.ClientContact
import br.com.norleno.login.domain.Contact
import br.com.norleno.login.domain.enums.ContactTypeEnum

internal object ContactHelper {
    fun getFilteredContacts(contacts: List<Contact>): List<ClientContact> {
        val fillteredContactList = mutableListOf<ClientContact>()
        for (contact in contacts) {
            // Inactive entries are skipped whatever their type; the flag must equal CONTACT_ACTIVE
            // exactly, case included.
            if (contact.active == CONTACT_ACTIVE) {
                // A phone of 0 is treated as absent, so a phone-type entry without a number adds
                // nothing to the result.
                if (contact.typeId == CONTACT_ID_PHONE && contact.phone != 0) {
                    val hiddenPhoneNumber = contact.phone.toString()
                        .getHiddenPhoneWithDdd(contact.ddd.toString())
                    fillteredContactList.add(
                        ClientContact(
                            type = ContactTypeEnum.SMS,
                            ddd = contact.ddd,
                            contactEntry = contact.phone,
                            hiddenContactEntry = hiddenPhoneNumber
                        )
                    )
                } else if (
                    contact.typeId == CONTACT_ID_EMAIL &&
                    contact.email.isNotEmpty() &&
                    LoginSettings.isLoginTokenEmailEnabled()
                ) {
                    // Email entries also need the login-token email setting; while LoginSettings
                    // reports it off, the result can hold only SMS entries.
                    val hiddenEmail = contact.email.getHiddenEmail()
                    fillteredContactList.add(
                        ClientContact(
                            type = ContactTypeEnum.EMAIL,
                            encodedContactEntry = contact.email,
                            hiddenContactEntry = hiddenEmail
                        )
                    )
                }
            }
        }
        return fillteredContactList
    }

    private const val CONTACT_ACTIVE = "S"
    private const val CONTACT_ID_PHONE = 5
    private const val CONTACT_ID_EMAIL = 4
}
