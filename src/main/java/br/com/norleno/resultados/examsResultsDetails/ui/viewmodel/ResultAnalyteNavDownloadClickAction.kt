/*
 * When invoked as a no-argument function, reports a result analyte navigation download click to
 * PDFViewAnalytics.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.viewmodel

import br.com.norleno.resultados.core.analytics.PDFViewAnalytics

internal class ResultAnalyteNavDownloadClickAction(
    private val analytics: PDFViewAnalytics
) : () -> Unit {
    override fun invoke() = analytics.sendTagResultAnalyteNavDownloadClick()
}
