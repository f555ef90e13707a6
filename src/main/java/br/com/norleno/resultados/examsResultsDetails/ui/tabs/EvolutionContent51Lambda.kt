/*
 * Wraps a fixed set of state values and callbacks as a Function2<Composer, Int, Unit> so they can
 * be stored and invoked later as composable content. On invoke, it forwards every captured value,
 * plus the composer and change flags, to tabEvolutionContent51.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.tabs

import androidx.compose.runtime.Composer

import br.com.norleno.resultados.examsResultsDetails.ui.states.EvolutionViewType
import br.com.norleno.resultados.examsResultsDetails.ui.states.TabEvolutionChipsState
import br.com.norleno.resultados.examsResultsDetails.ui.states.TabEvolutionState

/**
 * All captured values are read-only, so a new instance is needed whenever any state, callback or
 * number changes.
 */
internal class EvolutionContent51Lambda(
  private val state: TabEvolutionState,
  private val onAction1: () -> Unit,
  private val onAction2: () -> Unit,
  private val onAction3: () -> Unit,
  private val onAction4: () -> Unit,
  private val onAction5: () -> Unit,
  private val chipsState: TabEvolutionChipsState,
  private val onValue1: (Int) -> Unit,
  private val onValue2: (String) -> Unit,
  private val onAction6: (String) -> Unit,
  private val onAction7: () -> Unit,
  private val onAction8: () -> Unit,
  private val onAction9: () -> Unit,
  private val viewType: EvolutionViewType,
  private val onValue4: (EvolutionViewType) -> Unit,
  private val value1: Int,
  private val value2: Int
) : Function2<Composer, Int, Unit> {
  /**
   * The argument order must match tabEvolutionContent51's parameters exactly. Many callbacks share
   * the () -> Unit type, so swapping two of them still compiles but wires the wrong action.
   */
  public override operator fun invoke(composer: Composer, changed: Int): Unit = tabEvolutionContent51(state, onAction1, onAction2, onAction3,
      onAction4, onAction5, chipsState, onValue1, onValue2, onAction6, onAction7, onAction8, onAction9, viewType,
      onValue4, value1, value2, composer, changed)
}
