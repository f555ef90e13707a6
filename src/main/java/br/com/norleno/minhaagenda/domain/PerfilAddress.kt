package br.com.norleno.minhaagenda.domain

import br.com.norleno.perfil.domain.Address
import br.com.norleno.perfil.domain.AddressRequest

/** The customer's address as the profile module edits it; null for no address. */
fun CustomerAddress?.toAddress(): Address? = this?.let {
    Address(
        addressId = it.addressId.orEmpty(),
        state = it.state.orEmpty(),
        city = it.city.orEmpty(),
        address = it.address.orEmpty(),
        addressNumber = it.addressNumber.orEmpty(),
        neighborhood = it.neighborhood.orEmpty(),
        addressComplement = it.addressComplement,
        zipCode = it.zipCode.orEmpty()
    )
}

/** An address typed in the profile module, as the check-in keeps it. */
fun AddressRequest.toCustomerAddress() = CustomerAddress(
    zipCode = postalCode,
    addressNumber = number,
    neighborhood = district,
    city = city,
    address = street,
    state = state,
    addressComplement = complement
)
