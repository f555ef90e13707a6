/*
 * Contact body: a communication type with an e-mail, or a DDD and phone.
 */
package br.com.norleno.perfil.domain

data class ContactRequest(
    val communicationTypeId: Int?,
    val ddd: Int?,
    val phone: Int?,
    val email: String?,
)
