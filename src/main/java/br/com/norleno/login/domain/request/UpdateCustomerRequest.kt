/*
 * The body that carries the customer's new height and weight as floats.
 */
package br.com.norleno.login.domain.request

data class UpdateCustomerRequest(
    val height: Float,
    val weight: Float
)
