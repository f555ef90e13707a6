package br.com.norleno.appdofuturo.presentation.profile

import android.net.Uri
import br.com.norleno.appdofuturo.domain.ClientData
import br.com.norleno.core.exceptions.ExpiredTokenException
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.flow.FlowCollector

/** The customer data: shown, or an expired token. */
class ClientDataCollector(private val viewModel: ProfileViewModel) : FlowCollector<Result<ClientData?>> {
    override suspend fun emit(value: Result<ClientData?>) {
        viewModel.showProgress.postValue(false)
        value.onSuccess { data -> data?.let { viewModel.clientDataObservable.postValue(it) } }
        value.onFailure { if (it is ExpiredTokenException) viewModel.expiredToken.postValue(true) }
    }
}

/** A new profile picture: kept (its [uri] under the customer's key) and shown when the API stored it. */
class SaveProfilePictureCollector(
    private val viewModel: ProfileViewModel,
    private val customerId: String,
    private val uri: Uri
) : FlowCollector<Result<Any?>> {
    override suspend fun emit(value: Result<Any?>) {
        viewModel.showProgress.postValue(false)
        if (value.isSuccess) {
            viewModel.sharedPref.put("$customerId-USER_PROFILE_PICTURE", uri.toString())
            viewModel.saveFilePictureSuccess.postValue(uri)
        } else {
            viewModel.errorFilePictureError.postValue(Unit)
        }
    }
}

/** A replaced profile picture: kept (its [uri] under the customer's key) and shown when the API stored it. */
class UpdateProfilePictureCollector(
    private val viewModel: ProfileViewModel,
    private val customerId: String,
    private val uri: Uri
) : FlowCollector<Result<Any?>> {
    override suspend fun emit(value: Result<Any?>) {
        viewModel.showProgress.postValue(false)
        if (value.isSuccess) {
            viewModel.sharedPref.put("$customerId-USER_PROFILE_PICTURE", uri.toString())
            viewModel.saveFilePictureSuccess.postValue(uri)
        } else {
            viewModel.errorFilePictureError.postValue(Unit)
        }
    }
}

/** A removed profile picture: its key emptied. */
class RemoveProfilePictureCollector(
    private val viewModel: ProfileViewModel,
    private val customerId: String
) : FlowCollector<Result<Any?>> {
    override suspend fun emit(value: Result<Any?>) {
        viewModel.showProgress.postValue(false)
        if (value.isSuccess) {
            viewModel.sharedPref.put("$customerId-USER_PROFILE_PICTURE", "")
            viewModel.filePictureRemovedSuccess.postValue(Unit)
        } else {
            viewModel.errorFilePictureError.postValue(Unit)
        }
    }
}

/** A changed height or weight. */
class UpdateCustomerDataCollector(
    private val viewModel: ProfileViewModel,
    private val isHeight: Boolean
) : FlowCollector<Result<Unit>> {
    override suspend fun emit(value: Result<Unit>) {
        viewModel.showProgress.postValue(false)
        value.exceptionOrNull()?.let { if (it is ExpiredTokenException) viewModel.expiredToken.postValue(true) }
        viewModel.customerDataUpdateSuccess.postValue(value.isSuccess)
    }
}

/** The user's push topic, encrypted: kept to unsubscribe on logout. */
class CurrentTopicCollector(private val viewModel: ProfileViewModel) : FlowCollector<Result<Map<String, String>>> {
    override suspend fun emit(value: Result<Map<String, String>>) {
        value.getOrNull()?.values?.firstOrNull { it.isNotEmpty() }?.let { viewModel.currentTopic = it }
    }
}

/** The user's push topic, encrypted: unsubscribed. */
class UnsubscribeNotificationsCollector(private val viewModel: ProfileViewModel) : FlowCollector<Result<Map<String, String>>> {
    override suspend fun emit(value: Result<Map<String, String>>) {
        value.getOrNull()?.values?.filter { it.isNotEmpty() }?.forEach {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(it)
        }
    }
}

/** The social name removed. */
class DeleteSocialNameCollector(private val viewModel: ProfileViewModel) : FlowCollector<Result<Unit>> {
    override suspend fun emit(value: Result<Unit>) {
        viewModel.deleteSocialNameSuccess.postValue(value.isSuccess)
    }
}
