/*
 * Deletes one of the user's phones or e-mails through a profile module built for each call. It
 * raises showProgress while the delete flow runs and publishes the deleted contact's id, or null
 * on failure, so the screen can remove that row. The tag helpers send analytics events whose name
 * depends on whether the contact is a phone or an e-mail.
 */
package br.com.norleno.appdofuturo.presentation.profile.contact

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.norleno.appdofuturo.data.RetrofitRepository
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics
import br.com.norleno.appdofuturo.presentation.profile.perfilModule
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.core.utils.SharedPref
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import javax.inject.Inject

/** Deletes a phone or e-mail of the user through the profile module. */
class ContactListViewModel @Inject constructor(
    private val analytics: AppAnalytics,
    private val repository: RetrofitRepository
) : ViewModel() {

    /** The id of the contact deleted, or null when the delete failed. */
    private val _deleteSuccessObservable = MutableLiveData<Int?>()
    val deleteSuccessObservable: LiveData<Int?> = _deleteSuccessObservable
    /**
     * Lowered in onCompletion, so it also drops on failure or cancellation.
     */
    val showProgress = MutableLiveData<Boolean>()

    /**
     * The client id is read from the given preferences, and the contact id is sent as text; the
     * position argument is not used here.
     */
    fun deleteContact(sharedPref: SharedPref, itemId: Int, position: Int, context: Context) {
        val clientId = LoginUtils.getClientId(sharedPref)
        viewModelScope.launch {
            perfilModule(context, sharedPref).contactRepository.deleteClientContact(clientId, itemId.toString())
                .onStart { showProgress.postValue(true) }
                .onCompletion { showProgress.postValue(false) }
                .collect { _deleteSuccessObservable.postValue(if (it.isSuccess) itemId else null) }
        }
    }

    /**
     * Fills the %s with the contact kind. Example: "%s_delete_click" with isPhone true tracks
     * "phone_delete_click"; with false it tracks "email_delete_click".
     */
    private fun tag(event: String, isPhone: Boolean) =
        analytics.addEvent(event.format(if (isPhone) "phone" else "email")).track()

    fun sendTagAddNewContactClick(isPhone: Boolean) = tag("%s_add_new_click", isPhone)
    fun sendTagContactItemClick(isPhone: Boolean) = tag("%s_item_click", isPhone)
    fun sendTagEditContactItemClick(isPhone: Boolean) = tag("%s_edit_click", isPhone)
    fun sendTagDeleteContactItemClick(isPhone: Boolean) = tag("%s_delete_click", isPhone)
    fun sendTagConfirmDeleteContactItemClick(isPhone: Boolean) = tag("%s_delete_confirm_click", isPhone)
    fun sendTagBackDeleteContactItemClick(isPhone: Boolean) = tag("%s_delete_back_click", isPhone)
}
