package br.com.norleno.resultados.examsResults.ui.states

import br.com.norleno.resultados.examsResults.ui.components.ToastStyle

/**
 * A toast to show: its text and look.
 */
data class ToastData(
    val message: String,
    val style: ToastStyle
)
