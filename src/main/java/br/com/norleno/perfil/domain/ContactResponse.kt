/*
 * Answer of a contact call, carrying the contact's id as a number.
 */
package br.com.norleno.perfil.domain

data class ContactResponse(val contactId: Int)
