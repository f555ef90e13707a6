/*
 * Loads the logged user's addresses from the customer data and deletes one through the profile
 * module. Each operation runs a flow in viewModelScope, raising showProgress when it starts and
 * lowering it when it ends. Loads publish the address list, or null when the result failed or has
 * no data. Deletes publish whether the call succeeded. The other methods send fixed analytics
 * events.
 */
package br.com.norleno.appdofuturo.presentation.profile.address

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.norleno.appdofuturo.data.RetrofitRepository
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics
import br.com.norleno.appdofuturo.domain.ClientAddress
import br.com.norleno.appdofuturo.presentation.profile.perfilModule
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.core.utils.SharedPref
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import javax.inject.Inject

/** The user's addresses (from the customer data); deleting one goes through the profile module. */
class AddressListViewModel @Inject constructor(
    private val analytics: AppAnalytics,
    private val repository: RetrofitRepository,
    private val sharedPref: SharedPref
) : ViewModel() {

    /**
     * Null when the request failed or the customer data has no addresses.
     */
    private val _addressListObservable = MutableLiveData<List<ClientAddress>?>()
    val addressListObservable: LiveData<List<ClientAddress>?> = _addressListObservable
    /**
     * One value per delete attempt; a success does not reload the list here.
     */
    private val _deleteSuccessObservable = MutableLiveData<Boolean>()
    val deleteSuccessObservable: LiveData<Boolean> = _deleteSuccessObservable
    /**
     * Shared by both loads and deletes, so two overlapping calls can hide the spinner while one is
     * still running.
     */
    val showProgress = MutableLiveData<Boolean>()

    /**
     * The access token is read from preferences on each call. onCompletion also runs on failure or
     * cancellation, so the spinner is always lowered.
     */
    fun getClientAddresses(clientId: String) {
        viewModelScope.launch {
            repository.getClientData(clientId, LoginUtils.getAccessToken(sharedPref))
                .onStart { showProgress.postValue(true) }
                .onCompletion { showProgress.postValue(false) }
                .collect { result -> _addressListObservable.postValue(result.getOrNull()?.addresses) }
        }
    }

    /**
     * The client id comes from the sharedPref argument, and the profile module is built anew for
     * every delete; the numeric id is sent as text.
     */
    fun deleteAddress(sharedPref: SharedPref, addressId: Int, context: Context) {
        val clientId = LoginUtils.getClientId(sharedPref)
        viewModelScope.launch {
            perfilModule(context, sharedPref).addressRepository.deleteClientAddress(clientId, addressId.toString())
                .onStart { showProgress.postValue(true) }
                .onCompletion { showProgress.postValue(false) }
                .collect { _deleteSuccessObservable.postValue(it.isSuccess) }
        }
    }

    /**
     * Each tag method tracks its event at once, with no extra properties.
     */
    fun sendTagAddNewAddressClick() = analytics.addEvent("address_add_new_click").track()
    fun sendTagAddressItemClick() = analytics.addEvent("address_item_click").track()
    fun sendTagEditAddressClick() = analytics.addEvent("address_edit_click").track()
    fun sendTagDeleteAddressClick() = analytics.addEvent("address_delete_click").track()
    fun sendTagConfirmedDeleteAddressClick() = analytics.addEvent("address_delete_confirm_click").track()
    fun sendTagCancelDeleteAddressClick() = analytics.addEvent("address_delete_cancel_click").track()
}
