package br.com.norleno.minhaagenda.checkin

import br.com.norleno.minhaagenda.domain.CustomerAddress
import br.com.norleno.minhaagenda.domain.CustomerData
import br.com.norleno.minhaagenda.domain.Relationship

/** The responsible for an underage patient, as the check-in collects it. */
data class ResponsibleData(
    val id: String? = null,
    val relationship: Relationship? = null,
    val fullName: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val socialName: String? = null,
    val genderIdentity: String? = null,
    val cpf: String? = null,
    val birthDate: String? = null,
    val address: CustomerAddress? = null,
    val gender: String? = null
)

/** What the check-in steps share: the patient and the responsible. */
data class CheckInSharedData(
    val customerData: CustomerData? = null,
    val responsibleData: ResponsibleData? = null
)
