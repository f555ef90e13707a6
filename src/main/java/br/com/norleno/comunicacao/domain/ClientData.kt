package br.com.norleno.comunicacao.domain

/**
 * The customer as the form shows it. Empty birth date or CPF makes the form ask for them.
 */
data class ClientData(
    val fullName: String = "",
    val birthDate: String = "",
    val cpf: String = "",
    val contacts: List<ClientContact> = emptyList(),
)
