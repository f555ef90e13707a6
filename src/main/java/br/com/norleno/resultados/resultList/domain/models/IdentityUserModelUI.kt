package br.com.norleno.resultados.resultList.domain.models

import br.com.norleno.core.model.ContactV2
import br.com.norleno.resultados.resultList.data.models.IdentityUserResponse

/**
 * A profile's customer data with its contacts, for the token login of that profile.
 */
data class IdentityUserModelUI(
    val customerId: Long,
    val contacts: List<ContactV2>,
    val isProspect: Boolean
)

fun IdentityUserResponse.toUIModel() = IdentityUserModelUI(
    customerId = customerId,
    contacts = contacts.orEmpty().map {
        ContactV2(
            contactId = it.contactId,
            communicationTypeId = it.communicationTypeId,
            phone = it.phone,
            email = it.email
        )
    },
    isProspect = isProspect
)
