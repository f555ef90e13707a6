package br.com.norleno.appdofuturo.pushNotifications

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import br.com.norleno.appdofuturo.utils.SingleLiveEvent
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Hands push messages that arrive while the app is open to the screens: the messaging service
 * posts them, the screens observe [notificationEvent] and handle each once.
 */
@Singleton
class NotificationManager @Inject constructor() {

    private val _notificationEvent = MutableLiveData<SingleLiveEvent<PushData>>()
    val notificationEvent: LiveData<SingleLiveEvent<PushData>> = _notificationEvent

    fun postNotificationEvent(event: SingleLiveEvent<PushData>) {
        _notificationEvent.postValue(event)
    }
}
