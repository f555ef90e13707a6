/*
 * Loads pages of exam manual entries, fetches a chat URL and sends analytics events, exposing
 * results through LiveData. getExamManual marks a fetch as running, posts the loading state and
 * collects the repository flow into an ExamManualCollector that is given this view model. nextPage
 * only advances while no fetch is running. isFetching is set here but never cleared in this class,
 * so further pages stay blocked until the collector or another caller sets it to false.
 */
package br.com.norleno.appdofuturo.presentation.examManual.list

import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import br.com.telvetra.resultados.domain.FetchState
import br.com.norleno.appdofuturo.data.RetrofitRepository
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics
import br.com.norleno.appdofuturo.domain.ExamManual
import br.com.norleno.appdofuturo.presentation.homeV2.states.OpenChatUrlState
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.core.exceptions.ExpiredTokenException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.core.utils.SharedPref

import javax.inject.Inject

import kotlinx.coroutines.launch

class ExamManualViewModel @Inject constructor(
    private val retrofitRepository: RetrofitRepository,
    private val analytics: AppAnalytics,
    private val sharedPref: SharedPref
) : ViewModel() {

    val examManualObservable: MutableLiveData<List<ExamManual>> =
        MutableLiveData()

    val showProgress: MutableLiveData<Boolean> = MutableLiveData()
    val state: MutableLiveData<FetchState> = MutableLiveData()


    private val _chatBotUrl = MutableLiveData<OpenChatUrlState>()
    val chatBotUrl: LiveData<OpenChatUrlState> get() = _chatBotUrl

    private val _showChatLoading = MutableLiveData<Boolean>()
    val showChatLoading: LiveData<Boolean> get() = _showChatLoading


    /**
     * This is posted only when the chat URL call fails with ExpiredTokenException. In that case
     * chatBotUrl gets no new value.
     */
    val expiredToken = MutableLiveData<Boolean>()
    var isFetching = false
    /**
     * Starts at 0, so the first request asks for page 0 and the first nextPage call asks for page
     * 1.
     */
    var page = 0

    fun getExamManual(regionalInitials: String?) {
        isFetching = true
        // postValue lets these values be set from any thread, and observers receive them later on
        // the main thread.
        state.postValue(FetchState.LOADING)
        showProgress.postValue(true)

        viewModelScope.launch {
            // The arguments are the current page, the fixed code "WE", two nulls and the caller's
            // regional initials.
            retrofitRepository.getExamManual(
                page,
                "WE",
                null,
                null,
                regionalInitials
            ).collect(
                ExamManualCollector(this@ExamManualViewModel)
            )
        }
    }

    fun getCharUrl() {
        _showChatLoading.postValue(true)
        viewModelScope.launch {
            val termLogin = LoginUtils.getClientId(sharedPref)
            // Calling toString() on a missing value yields the text "null" rather than throwing.
            val accessToken = sharedPref.getString("ACCESS_TOKEN").toString()
            retrofitRepository.getChatUrl(termLogin, accessToken).collect { result ->
                result.onSuccess {
                    _chatBotUrl.postValue(OpenChatUrlState.OpenChatUrlSuccess(it.string()))
                }
                result.onFailure { failure ->
                    if (failure is NoInternetConnectionException) {
                        _chatBotUrl.postValue(OpenChatUrlState.OpenChatUrlNoInternet)
                    } else if (failure is ExpiredTokenException) {
                        expiredToken.postValue(true)
                    } else {
                        _chatBotUrl.postValue(OpenChatUrlState.OpenChatUrlError)
                    }
                }
                // Loading is cleared after every result, whether success, no internet, expired
                // token or any other error.
                _showChatLoading.postValue(false)
            }
        }
    }

    fun nextPage(regionalInitials: String?) {
        if (!isFetching) {
            // The page is advanced before the request starts, so it stays advanced even if that
            // request fails.
            page += 1
            getExamManual(regionalInitials)
        }
    }

    fun sendTagExamManualChatClick() {
        analytics.addEvent("exam_manual_chat_click").track()
    }

    fun sendTagExamManualClick(id: Int?, name: String?) {
        val bundle = Bundle().apply {
            // A null id is sent as 0.
            putInt("product_id", id ?: 0)
            putString("product_name", name)
        }
        analytics.addEvent("exam_manual_click").track(bundle)
    }

    fun sendTagSchedulingClick(){
        analytics.addEvent("schedules_cta_exams_click").track()
    }
}
