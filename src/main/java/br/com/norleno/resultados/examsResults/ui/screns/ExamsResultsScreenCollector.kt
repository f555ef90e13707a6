package br.com.norleno.resultados.examsResults.ui.screns

import androidx.compose.runtime.State
import br.com.norleno.resultados.examsResults.ui.states.ItemListState
import br.com.norleno.resultados.examsResults.ui.viewModel.ExamsResultsViewModel
import kotlinx.coroutines.flow.FlowCollector

// Requests the next page when asked to, unless a load is running or no more pages exist.
internal class ExamsResultsScreenCollector(
  internal val viewModel: ExamsResultsViewModel,
  internal val state: State<ItemListState>,
) : FlowCollector<Boolean> {
  public override suspend fun emit(shouldTriggerLoad: Boolean) {
    // Skipping while isLoading stops repeated true emissions from requesting the same page twice.
    if (shouldTriggerLoad && !state.value.isLoading && state.value.hasMore) {
      // Example: offset 20 with limit 10 requests offset 30, limit 10.
      val newOffset: Int = state.value.offset + state.value.limit
      viewModel.getItems(newOffset, state.value.limit, state.value.healthProfessionalId, state.value.status, state.value.type, state.value.product)
    }
  }
}
