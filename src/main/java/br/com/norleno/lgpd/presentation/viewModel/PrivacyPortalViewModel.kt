/*
 * Loads the privacy portal in one repository call and splits the result into separate feeds for
 * the policy URL, the FAQ list and the DSR forms, with a shared error feed. Two helpers track
 * analytics for FAQ taps and form-button taps.
 */
package br.com.norleno.lgpd.presentation.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import br.com.norleno.lgpd.analytics.AppAnalytics
import br.com.norleno.lgpd.analytics.AppAnalyticsEventName
import br.com.norleno.lgpd.domain.PrivacyPortal
import br.com.norleno.lgpd.domain.PrivacyPortalDsr
import br.com.norleno.lgpd.domain.PrivacyPortalFaq
import br.com.norleno.lgpd.repository.ILgpdRepository

import kotlinx.coroutines.launch

class PrivacyPortalViewModel(
    private val lgpdRepository: ILgpdRepository,
    private val analytics: AppAnalytics
) : ViewModel() {

    val isLoading = MutableLiveData<Boolean>()
    val privacyDataErrorObservable = MutableLiveData<Unit>()
    val privacyPolicyObservable = MutableLiveData<String>()
    val faqDataObservable = MutableLiveData<List<PrivacyPortalFaq>>()
    val profileDataObservable = MutableLiveData<List<PrivacyPortalDsr>>()

    fun getPrivacyPortalData() {
        viewModelScope.launch {
            // Loading is raised inside the coroutine and cleared on both outcomes before the
            // result is handed on.
            isLoading.postValue(true)
            lgpdRepository.getPrivacyPortalData().collect { result ->
                result
                    .onSuccess {
                        isLoading.postValue(false)
                        configureView(it)
                    }
                    .onFailure {
                        isLoading.postValue(false)
                        privacyDataErrorObservable.postValue(Unit)
                    }
            }
        }
    }

    /**
     * Each part is posted only when present. A response with a URL and FAQs but no DSR forms still
     * posts those two and then the error.
     */
    private fun configureView(privacyData: PrivacyPortal?) {
        privacyData?.mainDocumentUrl?.let { privacyPolicyObservable.postValue(it) }

        privacyData?.faqs?.let { faqDataObservable.postValue(it) }

        // The error is reported only when there is no data or no DSR forms
        privacyData?.dsrForms?.let { profileDataObservable.postValue(it) }
            ?: privacyDataErrorObservable.postValue(Unit)
    }

    fun sendTagFaqClick(faqQuestion: String) {
        analytics
            .addEvent(AppAnalyticsEventName.FAQ_PRIVACY_CLICK)
            .addParam("question_string", faqQuestion)
            .track()
    }

    /**
     * The event gets both profile parameters before track is called.
     */
    fun sendTagFormButtonClick(profileType: String, profileLabel: String) {
        analytics
            .addEvent(AppAnalyticsEventName.PRIVACY_FORM_BUTTON_CLICK)
            .addParam("profile_type", profileType)
            .addParam("profile_label", profileLabel)
            .track()
    }
}
