package br.com.norleno.resultados.commons.appstyle

import androidx.annotation.ColorRes
import br.com.norleno.resultados.R

/**
 * Label and colours of a medical record's status on its card.
 */
enum class StatusColor(
    val text: String,
    @ColorRes val backgroundColorRes: Int,
    @ColorRes val dayColorRes: Int,
    @ColorRes val monthlyColorRes: Int
) {
    AVAILABLE(
        "Disponível",
        R.color.result_status_available_background,
        R.color.result_status_available_day,
        R.color.result_status_available_day
    ),
    PARTIALLY_AVAILABLE(
        "Parcialmente disponível",
        R.color.result_status_partially_available_background,
        R.color.result_status_partially_available_day,
        R.color.result_status_partially_available_day
    ),
    PENDING(
        "Pendente",
        R.color.result_status_pending_background,
        R.color.result_status_pending_day,
        R.color.result_status_pending_monthly
    );

    companion object {
        /**
         * [status] is the lower-case status name of the API ("liberado", "em_andamento",
         * "pendente") or its label; null for any other.
         */
        fun fromStatus(status: String): StatusColor? = when (status.lowercase()) {
            "liberado", "disponivel", "disponível" -> AVAILABLE
            "em_andamento", "em andamento", "parcial", "parcialmente disponível",
            "parcialmente disponivel" -> PARTIALLY_AVAILABLE
            "pendente" -> PENDING
            else -> null
        }
    }
}
