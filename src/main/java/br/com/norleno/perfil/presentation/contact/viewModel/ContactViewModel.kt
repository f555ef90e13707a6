/*
 * Runs the create and update calls for a customer contact on the view model's coroutine scope and
 * reports them through LiveData. showProgress is posted true before the repository flow is
 * collected and false once collection ends, and each Result the flow emits goes to the matching
 * success or error field. Both calls take the client id from ProfileSettings and turn the Contact
 * into a ContactRequest through the same private extension.
 */
package br.com.norleno.perfil.presentation.contact.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.norleno.perfil.ProfileSettings
import br.com.norleno.perfil.domain.Contact
import br.com.norleno.perfil.domain.ContactRequest
import br.com.norleno.perfil.domain.ContactResponse
import br.com.norleno.perfil.repository.IContactRepository
import kotlinx.coroutines.launch

/**
 * Creates and updates the customer's e-mail and phone contacts.
 */
class ContactViewModel(private val repository: IContactRepository) : ViewModel() {

    val showProgress = MutableLiveData<Boolean>()
    val createContactSuccess = MutableLiveData<ContactResponse>()
    val createContactError = MutableLiveData<Throwable>()
    val updateContactSuccess = MutableLiveData<Unit>()
    val updateContactError = MutableLiveData<Throwable>()

    fun createContact(contact: Contact) {
        viewModelScope.launch {
            showProgress.postValue(true)
            // collect suspends until the flow completes, so the progress flag on the next step
            // clears only after every emitted result has been posted.
            repository.createClientContact(ProfileSettings.clientId, contact.toRequest()).collect { result ->
                result.onSuccess { createContactSuccess.postValue(it) }
                result.onFailure { createContactError.postValue(it) }
            }
            showProgress.postValue(false)
        }
    }

    fun updateContact(contact: Contact) {
        viewModelScope.launch {
            showProgress.postValue(true)
            // The update sends contactId as its own argument, and its success carries only Unit.
            repository.updateClientContact(ProfileSettings.clientId, contact.contactId, contact.toRequest()).collect { result ->
                result.onSuccess { updateContactSuccess.postValue(it) }
                result.onFailure { updateContactError.postValue(it) }
            }
            showProgress.postValue(false)
        }
    }

    /**
     * Only communicationTypeId, ddd, phone and email go into the request body.
     */
    private fun Contact.toRequest() = ContactRequest(communicationTypeId, ddd, phone, email)
}
