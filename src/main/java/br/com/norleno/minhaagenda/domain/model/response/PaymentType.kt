package br.com.norleno.minhaagenda.domain.model.response

/** How the schedule is paid: [paymentType] "HEALTH_PLAN" or "PRIVATE". */
data class PaymentType(val paymentType: String? = null) {
    override fun toString(): String = paymentType.toString()
}
