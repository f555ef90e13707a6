/*
 * Loads news cards page by page from FirebaseRepository, using the last document of each page as
 * the cursor for the next one. Results reach the fragment only through LiveData: the page,
 * thumbnail URIs, fetch state, progress and an empty-regional signal. A private isLoading flag
 * allows only one request at a time.
 */
package br.com.norleno.appdofuturo.presentation.news.list

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.com.telvetra.resultados.domain.FetchState
import br.com.norleno.appdofuturo.data.FirebaseRepository
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics
import br.com.norleno.appdofuturo.domain.DownloadingThumbnail
import br.com.norleno.appdofuturo.domain.News
import com.google.firebase.firestore.DocumentSnapshot
import javax.inject.Inject

class NewsListViewModel @Inject constructor(
    private val firebaseRepository: FirebaseRepository,
    private val analytics: AppAnalytics
) : ViewModel() {

    /**
     * Set before the repository call and cleared in each callback branch, so repeated scroll
     * events issue a single request.
     */
    private var isLoading = false

    /**
     * Null until a non-empty page arrives; an error leaves it as is.
     */
    private var lastDoc: DocumentSnapshot? = null

    val newsListObservable = MutableLiveData<List<News>>()
    val newsListImagesObservable = MutableLiveData<List<DownloadingThumbnail>>()
    val state = MutableLiveData<FetchState>()
    val showProgress = MutableLiveData<Boolean>()
    val emptyNewsByRegionalObservable = MutableLiveData<Boolean>()

    fun getNewsCards(stateInitials: String?) {
        if (isLoading) return
        isLoading = true
        state.postValue(FetchState.LOADING)
        showProgress.postValue(true)
        firebaseRepository.getNewsCards(
            lastDoc,
            stateInitials,
            { newsList, lastDoc ->
                if (newsList.isEmpty() && this.lastDoc == null) {
                    emptyNewsByRegionalObservable.postValue(true)
                    showProgress.postValue(false)
                    // Cleared inside the callback, before the posted values reach observers, so a
                    // refetch triggered by those observers is accepted.
                    isLoading = false
                    state.postValue(FetchState.FINISHED)
                } else {
                    this@NewsListViewModel.lastDoc = lastDoc
                    newsListObservable.postValue(newsList)
                    getNewsCardsImages(newsList)
                    showProgress.postValue(false)
                    isLoading = false
                    // A page of 25 leaves state IDLE so scrolling can fetch more; a page of 24 is
                    // treated as the last.
                    if (newsList.size < 25L) {
                        state.postValue(FetchState.FINISHED)
                    } else {
                        state.postValue(FetchState.IDLE)
                    }
                }
            },
            {
                // Re-enables requests so the error view's retry goes through.
                isLoading = false
                state.postValue(FetchState.ERROR)
                showProgress.postValue(false)
            }
        )
    }

    private fun getNewsCardsImages(newsList: List<News>) {
        // Every URI callback adds to this per-page list and posts the same list again, so
        // observers receive growing snapshots; news without an image path are skipped.
        val downloadedImages: MutableList<DownloadingThumbnail> = ArrayList()
        newsList.forEach { news ->
            news.thumbnail?.imagePath?.let {
                firebaseRepository.getPhoto(it) { uri ->
                    downloadedImages.add(
                        DownloadingThumbnail(
                            title = news.title,
                            uri = uri
                        )
                    )
                    newsListImagesObservable.postValue(downloadedImages)
                }
            }
        }
    }

    fun sendTagCardNewsClick(newsTitle: String?) {
        // The title travels under the key news_title in the card_news_click event.
        val bundle = Bundle()
        bundle.putString(
            "news_title", newsTitle
        )
        analytics.addEvent("card_news_click").track(bundle)
    }
}
