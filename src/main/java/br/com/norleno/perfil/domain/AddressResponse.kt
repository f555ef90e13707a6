/*
 * Answer of the address create call, carrying the new address's id.
 */
package br.com.norleno.perfil.domain

data class AddressResponse(val addressId: Int)
