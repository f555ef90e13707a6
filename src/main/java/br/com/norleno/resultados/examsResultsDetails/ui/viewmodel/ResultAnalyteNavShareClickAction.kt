package br.com.norleno.resultados.examsResultsDetails.ui.viewmodel

import br.com.norleno.resultados.core.analytics.PDFViewAnalytics

/**
 * Sends the share click of a result analyte to analytics.
 */
internal class ResultAnalyteNavShareClickAction(
    private val analytics: PDFViewAnalytics
) : () -> Unit {
    /**
     * Sends one share-click tag per call, so repeated clicks send repeated tags.
     */
    override fun invoke() = analytics.sendTagResultAnalyteNavShareClick()
}
