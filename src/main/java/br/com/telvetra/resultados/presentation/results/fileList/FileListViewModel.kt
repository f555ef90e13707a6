/*
 * Pages through the customer's fichas, accumulating them in a private list whose copy is published
 * to the fragment, and sends internal reviews. page holds the page last asked for. refresh resets
 * it to 1 and getMoreFichas advances it, and both delegate to getFichas. getFichas decides from
 * the response size and errors whether more pages remain.
 */
package br.com.telvetra.resultados.presentation.results.fileList

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import br.com.norleno.core.analytics.Analytics
import br.com.norleno.core.utils.SharedPref
import br.com.telvetra.resultados.domain.FetchState
import br.com.telvetra.resultados.domain.Ficha
import br.com.telvetra.resultados.domain.InternalReview
import br.com.telvetra.resultados.exceptions.NoContentException
import br.com.telvetra.resultados.presentation.base.BaseViewModel
import br.com.telvetra.resultados.repository.IRepository
import kotlinx.coroutines.launch

/**
 * The customer's fichas, page by page, and the results review.
 */
class FileListViewModel(
    private val repository: IRepository,
    sharedPref: SharedPref,
    analytics: Analytics
) : BaseViewModel(sharedPref, analytics) {

    val fichasList = MutableLiveData<List<Ficha>>()
    val sendInternalReviewSuccess = MutableLiveData<Boolean>()

    private var page = 1
    private val fichas = arrayListOf<Ficha>()

    /** Loads the first page again. */
    fun refresh() {
        page = 1
        getFichas()
    }

    /** Loads the next page, unless the last one was reached or a load is running. */
    fun getMoreFichas() {
        // Without this guard, every scroll callback near the end would request another page.
        if (state.value == FetchState.FINISHED || state.value == FetchState.LOADING) return
        page++
        getFichas()
    }

    fun getFichas() {
        // Captured because page may change while the request runs, so all result handling uses the
        // page actually asked for.
        val requested = page
        state.value = FetchState.LOADING
        // Only the first page shows the full-screen progress; later pages load silently.
        showProgress.value = requested == 1
        viewModelScope.launch {
            repository.getFichas(requested, DATE_FROM, null, null, token).collect { result ->
                showProgress.value = false
                result.onSuccess { list ->
                    if (requested == 1) fichas.clear()
                    fichas.addAll(list)
                    fichasList.value = fichas.toList()
                    // A page shorter than PAGE_SIZE is the last one: 15 items leave paging open,
                    // while 7 items finish it.
                    state.value = if (list.size < PAGE_SIZE) FetchState.FINISHED else FetchState.IDLE
                }.onFailure { error ->
                    if (error is NoContentException && requested > 1) {
                        state.value = FetchState.FINISHED
                    } else {
                        // A failed later page rolls page back so the next scroll asks for the same
                        // page again, unless a refresh has moved page in the meantime.
                        if (requested > 1 && page == requested) page--
                        postError(error)
                    }
                }
            }
        }
    }

    fun sendInternalReview(userId: String?, brand: String?, feature: String, comment: String, score: Int) {
        showProgress.value = true
        viewModelScope.launch {
            repository.sendInternalReview(InternalReview(userId, brand, feature, comment, score)).collect { result ->
                showProgress.value = false
                // A failed send is reported here as false, without going through the shared error
                // state.
                sendInternalReviewSuccess.value = result.isSuccess
            }
        }
    }

    fun sendTagFileClick() = tag("result_file_click")

    private companion object {
        const val PAGE_SIZE = 15
        const val DATE_FROM = "1900-01-01"
    }
}
