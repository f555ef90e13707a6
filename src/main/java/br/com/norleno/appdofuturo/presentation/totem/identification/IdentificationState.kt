package br.com.norleno.appdofuturo.presentation.totem.identification

import br.com.norleno.appdofuturo.domain.CheckInIdentificationUser

/** Which identification form shows: the saved users, a CPF or a foreigner's document. */
enum class IdentificationState {
    USER_LIST,
    USER_DATA,
    FOREIGN_USER_DATA
}

/** The pre-service check of the identified patient. */
data class IdentificationUserState(
    val isLoading: Boolean = false,
    val checkPreServiceError: Throwable? = null,
    val checkInIdentificationUser: CheckInIdentificationUser? = null
)
