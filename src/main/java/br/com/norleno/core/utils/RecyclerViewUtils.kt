package br.com.norleno.core.utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

object RecyclerViewUtils {

    /**
     * Calls [loadMore] when a downward scroll shows the last item, unless a page is loading or
     * the last page was reached. Subclasses that override onScrolled must call super.
     */
    abstract class InfiniteScrollListener(
        private val layoutManager: LinearLayoutManager
    ) : RecyclerView.OnScrollListener() {

        abstract fun isLastPage(): Boolean

        abstract fun isLoading(): Boolean

        abstract fun loadMore()

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (dy <= 0 || isLoading() || isLastPage()) return
            if (layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - 1) {
                loadMore()
            }
        }
    }
}
