package br.com.norleno.login.domain.response

import java.io.Serializable

/**
 * A prospect found by CPF and birth date, made a customer once height and weight are given.
 */
data class ProspectToCustomer(
    val cpf: String,
    val birthDate: String
) : Serializable {
    var weight: Float = 0f
    var height: Float = 0f
}
