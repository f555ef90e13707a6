package br.com.norleno.perfil.domain

/**
 * Body of the address create and update calls; also handed to the listener in the check-in flow.
 */
data class AddressRequest(
    val addressType: Int?,
    val street: String?,
    val number: String?,
    val complement: String?,
    val postalCode: String?,
    val district: String?,
    val city: String?,
    val state: String?,
    val country: String?,
)
