/*
 * Suspends while the chart scrolls right by scrollStepX, then increments nextTrigger so readers of
 * that state recompose only after the scroll returns.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.tabs

import androidx.compose.runtime.MutableIntState

import com.patrykandpatrick.vico.compose.cartesian.VicoScrollState
import com.patrykandpatrick.vico.core.cartesian.Scroll

internal suspend fun evolutionNextScroll(
  scrollState: VicoScrollState,
  scrollStepX: Double,
  nextTrigger: MutableIntState
) {
  // Rola o gráfico um passo para a direita
  scrollState.scroll(Scroll.Relative.x(scrollStepX))
  nextTrigger.intValue = nextTrigger.intValue + 1
}
