/*
 * Requests the next page of a ficha's items when a downward scroll reaches the last row. It reads
 * the fragment's viewModel, _isLoading, fileId and medicSelected on every callback.
 */
package br.com.telvetra.resultados.presentation.results.itemList

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.telvetra.resultados.domain.FetchState

/** Loads the next page of items when the list is scrolled to its end. */
class ItemListScrollListener(
    private val layoutManager: LinearLayoutManager,
    private val fragment: ItemListFragment
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val viewModel = fragment.viewModel
        // Skips upward scrolls, a load flagged by _isLoading, and a list with no more pages.
        if (dy <= 0 || fragment._isLoading || viewModel.state.value == FetchState.FINISHED) return
        if (layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - 1) {
            viewModel.setPage(viewModel.page + 1)
            viewModel.getItens(fragment.fileId, fragment.medicSelected.idProfessional)
        }
    }
}
