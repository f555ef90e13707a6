/*
 * Asks subclasses to load the next page once scrolling comes to rest and the list cannot scroll
 * further down, unless isLoading or isLastPage reports true. Subclasses must keep both flags
 * current so the same page is not requested twice.
 */
package br.com.norleno.core.base

import androidx.recyclerview.widget.RecyclerView

abstract class EndlessScrollEventListener : RecyclerView.OnScrollListener() {

    companion object {
        const val PAGE_START = 1
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)

        if (!isLoading() && !isLastPage() && !recyclerView.canScrollVertically(1)
            && newState == RecyclerView.SCROLL_STATE_IDLE
        ) {

            loadPage()
        }
    }

    protected abstract fun loadPage()

    abstract fun isLoading(): Boolean

    abstract fun isLastPage(): Boolean

}
