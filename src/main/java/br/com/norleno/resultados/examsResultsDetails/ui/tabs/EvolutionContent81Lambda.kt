/*
 * Packs tab state, chip state and callbacks into a Function2<Composer, Int, Unit> whose invoke
 * passes them, with the composer and change flags, to tabEvolutionContent81.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.tabs

import androidx.compose.runtime.Composer

import br.com.norleno.resultados.examsResultsDetails.ui.states.EvolutionViewType
import br.com.norleno.resultados.examsResultsDetails.ui.states.TabEvolutionChipsState
import br.com.norleno.resultados.examsResultsDetails.ui.states.TabEvolutionState

/**
 * Unlike EvolutionContent51Lambda, this class takes chipsState second and all nine plain callbacks
 * after the String one, so the two wrappers are not interchangeable.
 */
internal class EvolutionContent81Lambda(
  private val state: TabEvolutionState,
  private val chipsState: TabEvolutionChipsState,
  private val onValue1: (Int) -> Unit,
  private val onValue2: (String) -> Unit,
  private val onAction1: (String) -> Unit,
  private val onAction2: () -> Unit,
  private val onAction3: () -> Unit,
  private val onAction4: () -> Unit,
  private val onAction5: () -> Unit,
  private val onAction6: () -> Unit,
  private val onAction7: () -> Unit,
  private val onAction8: () -> Unit,
  private val onAction9: () -> Unit,
  private val viewType: EvolutionViewType,
  private val onValue4: (EvolutionViewType) -> Unit,
  private val value1: Int,
  private val value2: Int
) : Function2<Composer, Int, Unit> {
  /**
   * Same-typed callbacks make a reordering here compile silently. The order has to follow
   * tabEvolutionContent81's parameter list one to one.
   */
  public override operator fun invoke(composer: Composer, changed: Int): Unit = tabEvolutionContent81(state, chipsState,
      onValue1, onValue2, onAction1, onAction2, onAction3, onAction4, onAction5, onAction6, onAction7,
      onAction8, onAction9, viewType, onValue4, value1, value2, composer, changed)
}
