package br.com.norleno.minhaagenda.domain.model.response

/**
 * How the schedule is paid: [paymentType] "HEALTH_PLAN" or "PRIVATE"; [digitalSchedule] when it
 * was made in the digital scheduling, which already holds the health plan.
 */
data class PaymentType(val paymentType: String? = null, val digitalSchedule: Boolean = false) {
    override fun toString(): String = paymentType.toString()
}
