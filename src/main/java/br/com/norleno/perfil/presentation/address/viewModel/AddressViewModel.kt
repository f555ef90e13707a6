/*
 * Runs address creation and update in the view model's scope. Each call raises showProgress,
 * collects the repository's flow, posts every success or failure to its own LiveData, and lowers
 * showProgress once the flow completes. Both calls use the customer id from ProfileSettings.
 */
package br.com.norleno.perfil.presentation.address.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.norleno.core.analytics.Analytics
import br.com.norleno.perfil.ProfileSettings
import br.com.norleno.perfil.domain.Address
import br.com.norleno.perfil.domain.AddressRequest
import br.com.norleno.perfil.domain.AddressResponse
import br.com.norleno.perfil.repository.IAddressRepository
import kotlinx.coroutines.launch

/**
 * Creates and updates the customer's addresses.
 */
class AddressViewModel(
    private val repository: IAddressRepository,
    private val analytics: Analytics,
) : ViewModel() {

    /**
     * postValue is used throughout, so observers get the values on the main thread whatever thread
     * the flow collects on.
     */
    val showProgress = MutableLiveData<Boolean>()
    val createAddressSuccess = MutableLiveData<AddressResponse>()
    val createAddressError = MutableLiveData<Throwable?>()
    val updateAddressSuccess = MutableLiveData<Unit>()
    val updateAddressError = MutableLiveData<Throwable>()

    fun createAddress(addressRequest: AddressRequest) {
        viewModelScope.launch {
            showProgress.postValue(true)
            // Each emitted Result posts to exactly one of the two LiveData; a flow that emits
            // several results posts each of them.
            repository.createClientAddress(ProfileSettings.clientId, addressRequest).collect { result ->
                result.onSuccess { createAddressSuccess.postValue(it) }
                result.onFailure { createAddressError.postValue(it) }
            }
            showProgress.postValue(false)
        }
    }

    fun updateClientAddresses(address: Address) {
        viewModelScope.launch {
            showProgress.postValue(true)
            // Positional order: type, street, number, complement, postal code, district, city,
            // state, country. The address's reference is not sent, and its id travels as a
            // separate argument.
            val request = AddressRequest(
                address.addressTypeId,
                address.address,
                address.addressNumber,
                address.addressComplement,
                address.zipCode,
                address.neighborhood,
                address.city,
                address.state,
                address.country,
            )
            repository.updateClientAddress(ProfileSettings.clientId, address.addressId, request).collect { result ->
                result.onSuccess { updateAddressSuccess.postValue(it) }
                result.onFailure { updateAddressError.postValue(it) }
            }
            showProgress.postValue(false)
        }
    }

    fun sendTagSaveAddressClick() {
        analytics.addEvent(EVENT_SAVE_ADDRESS_CLICK).track()
    }

    companion object {
        private const val EVENT_SAVE_ADDRESS_CLICK = "profile_address_save_click"
    }
}
