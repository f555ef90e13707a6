/*
 * When invoked without arguments, reports a result exam navigation download click to
 * PDFViewAnalytics.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.viewmodel

import br.com.norleno.resultados.core.analytics.PDFViewAnalytics

internal class ResultExamNavDownloadClickAction(
    private val analytics: PDFViewAnalytics
) : () -> Unit {
    override fun invoke() = analytics.sendTagResultExamNavDownloadClick()
}
