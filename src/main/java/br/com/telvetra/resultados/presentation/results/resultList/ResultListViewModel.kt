/*
 * Drives one exam result screen. A PDF download and an image link are each requested from the
 * repository inside viewModelScope. Each emission of the returned flow clears the progress flag
 * and then either fills a LiveData or goes to postError. The displayed language lives in
 * selectedLanguage: it starts as Portuguese and changes only through setLanguage, which skips
 * writing an unchanged value. The tag methods forward fixed event names to the base class's
 * analytics.
 */
package br.com.telvetra.resultados.presentation.results.resultList

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import br.com.norleno.core.analytics.Analytics
import br.com.norleno.core.utils.SharedPref
import br.com.telvetra.resultados.domain.DownloadPDF
import br.com.telvetra.resultados.domain.FetchState
import br.com.telvetra.resultados.domain.ResultLanguage
import br.com.telvetra.resultados.presentation.base.BaseViewModel
import br.com.telvetra.resultados.repository.IRepository
import kotlinx.coroutines.launch

/**
 * One exam's result: its PDF in the chosen language, its image link and the screen's analytics.
 */
class ResultListViewModel(
    private val repository: IRepository,
    sharedPref: SharedPref,
    analytics: Analytics
) : BaseViewModel(sharedPref, analytics) {

    val downloadPDF = MutableLiveData<DownloadPDF?>()
    val selectedLanguage = MutableLiveData(ResultLanguage.PORTUGUES)
    val resultImage = MutableLiveData<String>()

    /** [language] 1 is Portuguese, 2 English. */
    fun downloadPDF(fileId: String, itemId: Int, idHealthProfessional: String?, language: Int) {
        // Progress and LOADING are set on the calling thread before the coroutine starts, so
        // loading shows at once. Only the success branch moves state on, to FINISHED.
        showProgress.value = true
        state.value = FetchState.LOADING
        viewModelScope.launch {
            // The language code is forwarded unchanged, so callers must map selectedLanguage to 1
            // or 2 themselves. itemId travels as a string and idHealthProfessional may be null.
            repository.downloadExamFileAsync(fileId, itemId.toString(), language, idHealthProfessional)
                .collect { result ->
                    showProgress.value = false
                    result.onSuccess {
                        state.value = FetchState.FINISHED
                        downloadPDF.value = DownloadPDF(it.document)
                    }.onFailure { postError(it) }
                }
        }
    }

    fun changeLanguage() {
        // Toggles the language: any value other than English (Portuguese or null) switches to
        // English, and English switches back to Portuguese.
        setLanguage(selectedLanguage.value != ResultLanguage.INGLES)
    }

    fun setLanguage(isEnglish: Boolean) {
        val language = if (isEnglish) ResultLanguage.INGLES else ResultLanguage.PORTUGUES
        // The guard keeps observers from being notified again when the language is already the
        // requested one.
        if (selectedLanguage.value != language) selectedLanguage.value = language
    }

    fun getImage(fileId: String, itemId: Int) {
        showProgress.value = true
        viewModelScope.launch {
            // Unlike downloadPDF, this passes the base class's token and never touches state.
            repository.getImageUrl(fileId, itemId, token).collect { result ->
                showProgress.value = false
                result.onSuccess { resultImage.value = it }.onFailure { postError(it) }
            }
        }
    }

    fun sendTagExamImageClick() = tag("result_exam_image_click")
    fun sendTagExamTraditionalResultClick() = tag("result_exam_traditional_result_click")
    fun sendTagExamVideoClick() = tag("result_exam_video_click")
    fun sendTagResultFileFilteredShareClick() = tag("result_file_filtered_share_click")
    fun sendTagResultFileUnfilteredShareClick() = tag("result_file_unfiltered_share_click")
    fun sendTagShowResultItemBlocked() = tag("show_result_item_blocked")
    fun sendTagSupportClick() = tag("result_exam_support_click")
}
