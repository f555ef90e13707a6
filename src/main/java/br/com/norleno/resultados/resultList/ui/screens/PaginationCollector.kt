/*
 * Turns a stream of Boolean signals into next-page requests, where each true value asks the view
 * model for the page that follows the one in the current state. Every filter and the sort are read
 * from that same state, so the new page matches the list already shown.
 */
package br.com.norleno.resultados.resultList.ui.screens

import androidx.compose.runtime.State

import br.com.norleno.resultados.resultList.ui.states.ResultListState
import br.com.norleno.resultados.resultList.ui.viewModel.ResultListViewModel

import kotlinx.coroutines.flow.FlowCollector

class PaginationCollector(private val viewModel: ResultListViewModel, private val state: State<ResultListState>) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            // No request is made while a load is flagged or once hasMore is false, and false
            // values never request anything.
            if (!state.value.isLoading && state.value.hasMore) {
                // For example, offset 20 with limit 20 requests offset 40, keeping the limit of
                // 20.
                val offset = state.value.offset + state.value.limit
                viewModel.getMedicalRecord(
                    offset = offset,
                    limit = state.value.limit,
                    sort = state.value.sort,
                    healthProfessionalId = state.value.healthProfessionalId,
                    status = state.value.status,
                    initialDate = state.value.initialDate,
                    endDate = state.value.endDate
                )
            }
        }
    }

}
