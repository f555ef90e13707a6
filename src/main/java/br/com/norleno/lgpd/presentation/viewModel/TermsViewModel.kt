/*
 * Drives a consent screen. On creation it loads the user's consent record from the repository into
 * dataManagement. The accept-all and skip actions set every purpose's acceptance to one value and
 * pass the result to saveConsents. With an empty user id that record is only posted to
 * dataManagementAccepted; otherwise it is saved through the repository, and loadingObservable and
 * dataManagementSavedObservable report progress. finishFlow chooses between two navigation signals
 * based on fromBuilder, which callers set beforehand.
 */
package br.com.norleno.lgpd.presentation.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import br.com.norleno.lgpd.LgpdSettings
import br.com.norleno.lgpd.analytics.AppAnalytics
import br.com.norleno.lgpd.analytics.AppAnalyticsEventName
import br.com.norleno.lgpd.common.toLongId
import br.com.norleno.lgpd.domain.DataManagement
import br.com.norleno.lgpd.repository.ILgpdRepository

import kotlinx.coroutines.launch

internal class TermsViewModel(
    private val lgpdRepository: ILgpdRepository,
    private val analytics: AppAnalytics,
) : ViewModel() {

    val activityForResultObservable = MutableLiveData<Boolean>()
    val navigationPopUpObservable = MutableLiveData<Boolean>()
    val loadingObservable = MutableLiveData<Boolean>()
    val dataManagementSavedObservable = MutableLiveData<Unit>()
    val dataManagementAccepted = MutableLiveData<DataManagement>()
    val isLoading = MutableLiveData<Boolean>()
    var dataManagement = MutableLiveData<DataManagement>()

    var fromBuilder = false

    init {
        // Runs at construction, so the fetch starts before any UI call; accept or skip issued
        // before the record arrives finds dataManagement.value null and does nothing.
        loadDataManagement()
    }

    fun fromBuilder(fromBuilder: Boolean) {
        this.fromBuilder = fromBuilder
    }

    fun acceptAllTerms(ipAddress: String) {
        // Nothing is saved while no record has been loaded, because a null value skips the whole
        // block.
        dataManagement.value?.let { currentDataManagement ->
            val updatedConsentList = currentDataManagement.consentList.map { consent ->
                consent.copy(
                    consentPurposes = consent.consentPurposes.map { data ->
                        data.copy(isAccepted = true)
                    }
                )
            }
            // externalUserId comes from LgpdSettings.userId at the moment of the click, not from
            // the loaded record, and isAllConsentsAccepted is forced to match the purposes set
            // above.
            val updatedDataManagement = currentDataManagement.copy(
                externalUserId = LgpdSettings.userId.toLongId(),
                userIp = ipAddress,
                isAllConsentsAccepted = true,
                consentList = updatedConsentList
            )
            saveConsents(ipAddress = ipAddress, dataManagement = updatedDataManagement)
        }
    }

    fun skipTerms(ipAddress: String) {
        // Same shape as acceptAllTerms, except that every purpose and the whole are refused.
        dataManagement.value?.let { currentDataManagement ->
            val updatedConsentList = currentDataManagement.consentList.map { consent ->
                consent.copy(
                    consentPurposes = consent.consentPurposes.map { data ->
                        data.copy(isAccepted = false)
                    }
                )
            }
            val updatedDataManagement = currentDataManagement.copy(
                externalUserId = LgpdSettings.userId.toLongId(),
                userIp = ipAddress,
                isAllConsentsAccepted = false,
                consentList = updatedConsentList
            )
            saveConsents(ipAddress = ipAddress, dataManagement = updatedDataManagement)
        }
    }

    fun loadDataManagement() {
        viewModelScope.launch {
            isLoading.postValue(true)
            // Every emission of the flow is handled: a success replaces dataManagement and clears
            // isLoading, while a failure only clears isLoading and leaves any earlier record in
            // place.
            lgpdRepository.getConsents(LgpdSettings.userId).collect { result ->
                result.onSuccess {
                    dataManagement.postValue(it)
                    isLoading.postValue(false)
                }
                result.onFailure {
                    isLoading.postValue(false)
                }
            }
        }
    }

    private fun saveConsents(ipAddress: String, dataManagement: DataManagement) {
        // With an empty user id no repository call is made; the updated record is only posted to
        // dataManagementAccepted, and loadingObservable is not touched.
        if (LgpdSettings.userId.isEmpty()) {
            dataManagementAccepted.postValue(dataManagement)
        } else {
            loadingObservable.postValue(true)
            viewModelScope.launch {
                lgpdRepository.saveConsents(LgpdSettings.userId, dataManagement).collect { result ->
                    result.onSuccess {
                        // Success is reported through dataManagementSavedObservable;
                        // loadingObservable is set back to false only in the failure branch.
                        dataManagementSavedObservable.postValue(Unit)
                    }
                    result.onFailure {
                        loadingObservable.postValue(false)
                    }
                }
            }
        }
    }

    fun finishFlow() {
        // fromBuilder defaults to false, so unless fromBuilder(true) was called earlier the pop-up
        // navigation signal is the one posted.
        if (fromBuilder) activityForResultObservable.postValue(true)
        else navigationPopUpObservable.postValue(true)
    }

    fun sendTagDataManagementPrivacyCloseClick() {
        // Each tag method builds one event and tracks it right away.
        analytics.addEvent(AppAnalyticsEventName.DATA_MANAGEMENT_PRIVACY_CLOSE_CLICK).track()
    }

    fun sendTagAcceptAllClick() {
        analytics.addEvent(AppAnalyticsEventName.DATA_MANAGEMENT_ACCEPT_ALL_CLICK).track()
    }

    fun sendTagContinueClick() {
        analytics.addEvent(AppAnalyticsEventName.DATA_MANAGEMENT_CONTINUE_BUTTON_CLICK).track()
    }

    fun sendTagTermClick() {
        analytics.addEvent(AppAnalyticsEventName.DATA_MANAGEMENT_TERMS_CLICK).track()
    }
}
