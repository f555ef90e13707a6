/*
 * Runs the consent screen. It loads the privacy-policy link and update date, loads the user's
 * consents into the shared dataManagement object, lets the screen toggle single purposes in that
 * object, and then either saves it through the repository or hands it back when there is no user
 * id. Each repository call is a flow collected in viewModelScope, and results reach the screen
 * only through the LiveData fields. getDataManagement must succeed before updateConsents or
 * saveConsents have an object to change.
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

class LgpdViewModel(
    private val lgpdRepository: ILgpdRepository,
    private val analytics: AppAnalytics
) : ViewModel() {

    /**
     * This is set only on a successful load and then edited in place by updateConsents and
     * saveConsents, so observers of dataManagementObservable hold this same instance.
     */
    var dataManagement: DataManagement? = null

    val lgpdPolicyObservable = MutableLiveData<String>()
    val updateDateObservable = MutableLiveData<String>()
    val dataManagementObservable = MutableLiveData<DataManagement>()
    val dataManagementErrorObservable = MutableLiveData<Unit>()
    val dataManagementSavedObservable = MutableLiveData<Unit>()
    val dataManagementAccepted = MutableLiveData<DataManagement>()
    val isLoading = MutableLiveData<Boolean>()
    val buttonSaveIsEnabled = MutableLiveData<Boolean>()

    fun getLgpdPolicy() {
        viewModelScope.launch {
            // A failed result posts nothing, so both policy fields keep their previous values.
            lgpdRepository.getLgpdPolicy().collect { lgpdPolicyResponse ->
                lgpdPolicyResponse.getOrNull()?.let {
                    lgpdPolicyObservable.postValue(it.url)
                    updateDateObservable.postValue(it.updateDate)
                }
            }
        }
    }

    fun getDataManagement() {
        isLoading.value = true

        viewModelScope.launch {
            lgpdRepository.getConsents(LgpdSettings.userId).collect { dataManagementResponse ->
                dataManagementResponse
                    .onSuccess {
                        // Setting value directly relies on collection running on viewModelScope's
                        // main dispatcher, because setValue throws off the main thread.
                        isLoading.value = false
                        dataManagement = it
                        dataManagementObservable.postValue(it)
                    }
                    .onFailure {
                        isLoading.value = false
                        dataManagementErrorObservable.postValue(Unit)
                    }
            }
        }
    }

    fun saveConsents(ipAddress: String) {
        // The address is written before the branch, so it goes along both when the consents are
        // handed back and when they are saved.
        dataManagement?.ipAddress = ipAddress

        // Without a logged-in user the consents are only handed back to the caller
        if (LgpdSettings.userId.isEmpty()) {
            dataManagementAccepted.postValue(dataManagement)
            return
        }

        isLoading.value = true
        viewModelScope.launch {
            // If no load has succeeded, dataManagement is still null here and is passed on as
            // null.
            lgpdRepository.saveConsents(LgpdSettings.userId, dataManagement).collect { dataManagementResponse ->
                dataManagementResponse
                    .onSuccess {
                        isLoading.value = false
                        sendTagSaveDataManagementClick()
                        dataManagementSavedObservable.postValue(Unit)
                    }
                    .onFailure {
                        isLoading.value = false
                        dataManagementErrorObservable.postValue(Unit)
                    }
            }
        }
    }

    fun updateConsents(isConsentChecked: Boolean, consentGroupPosition: Int, consentPosition: Int) {
        // Both positions must be valid indexes into the loaded lists, or get throws. With nothing
        // loaded, the whole chain is skipped.
        dataManagement?.consentList?.get(consentGroupPosition)?.consentPurposes?.get(consentPosition)?.consentOption = isConsentChecked

        // The flag is reset first and then raised by the scan, so it ends as "any purpose
        // checked". For example, unchecking the only checked purpose leaves it false.
        buttonSaveIsEnabled.value = false
        dataManagement?.customerId = LgpdSettings.userId.toLongId()

        // Saving is enabled as soon as any purpose is consented
        dataManagement?.consentList?.forEach { consentPurposeGroup ->
            consentPurposeGroup.consentPurposes.forEach {
                if (it.consentOption) {
                    buttonSaveIsEnabled.value = true
                }
            }
        }
    }

    fun sendTagPrivacyPolicyClick() {
        analytics.addEvent(AppAnalyticsEventName.DATA_MANAGEMENT_PRIVACY_CLICK).track()
    }

    fun sendTagSaveDataManagementClick() {
        analytics.addEvent(AppAnalyticsEventName.DATA_MANAGEMENT_SAVE_BUTTON_CLICK).track()
    }
}
