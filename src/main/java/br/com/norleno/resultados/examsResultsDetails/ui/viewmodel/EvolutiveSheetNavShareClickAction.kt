/*
 * When invoked as a no-argument function, reports an evolutive sheet navigation share click to
 * PDFViewAnalytics.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.viewmodel

import br.com.norleno.resultados.core.analytics.PDFViewAnalytics

internal class EvolutiveSheetNavShareClickAction(
    private val analytics: PDFViewAnalytics
) : () -> Unit {
    override fun invoke() = analytics.sendTagExamEvolutiveSheetNavShareClick()
}
