package br.com.norleno.login.domain.request

import java.io.Serializable

/**
 * A first-access registration, filled screen by screen and sent at the end.
 */
data class ProspectDataV2(
    var fullName: String = "",
    var socialName: String = "",
    var cpf: String = "",
    var birthDate: String = "",
    var sex: String = "",
    var height: String? = null,
    var weight: String? = null,
    var address: ProspectAddressV2 = ProspectAddressV2(),
    var contact: ProspectContactV2 = ProspectContactV2()
) : Serializable

data class ProspectContactV2(
    var email: String = "",
    var ddd: Int = 0,
    var phone: Int = 0
) : Serializable
