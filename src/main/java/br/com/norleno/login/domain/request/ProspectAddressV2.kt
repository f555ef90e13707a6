/*
 * The mutable address of a first-access registration; every field defaults to an empty string.
 */
package br.com.norleno.login.domain.request

import java.io.Serializable

data class ProspectAddressV2(
    var address: String = "",
    var addressNumber: String = "",
    var neighborhood: String = "",
    var city: String = "",
    var state: String = "",
    var zipCode: String = ""
) : Serializable
