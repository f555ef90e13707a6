package br.com.norleno.login.domain.response

/**
 * The customer created from a prospect.
 */
data class CustomerResponse(
    val customerId: Long? = null
)
