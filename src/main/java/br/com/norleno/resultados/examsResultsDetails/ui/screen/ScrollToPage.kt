/*
 * Animates the pager to the given page index, suspending until the scroll completes.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.screen

import androidx.compose.foundation.pager.PagerState

suspend fun scrollToPage(pagerState: PagerState, index: Int) {
    pagerState.animateScrollToPage(index)
}
