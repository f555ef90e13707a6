/*
 * Mirrors the next-scroll helper: it negates scrollStepX to move left, then increments
 * previousTrigger once the suspended scroll call has returned.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.tabs

import androidx.compose.runtime.MutableIntState

import com.patrykandpatrick.vico.compose.cartesian.VicoScrollState
import com.patrykandpatrick.vico.core.cartesian.Scroll

internal suspend fun evolutionPreviousScroll(
  scrollState: VicoScrollState,
  scrollStepX: Double,
  previousTrigger: MutableIntState
) {
  // Rola o gráfico um passo para a esquerda
  scrollState.scroll(Scroll.Relative.x(-scrollStepX))
  previousTrigger.intValue = previousTrigger.intValue + 1
}
