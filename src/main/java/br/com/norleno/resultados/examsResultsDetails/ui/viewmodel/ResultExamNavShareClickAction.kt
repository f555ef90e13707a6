/*
 * When invoked without arguments, reports a result exam navigation share click to
 * PDFViewAnalytics.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.viewmodel

import br.com.norleno.resultados.core.analytics.PDFViewAnalytics

internal class ResultExamNavShareClickAction(
    private val analytics: PDFViewAnalytics
) : () -> Unit {
    override fun invoke() = analytics.sendTagResultExamNavShareClick()
}
