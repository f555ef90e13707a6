/*
 * Keeps the notification screen's state in a LiveData of NotificationState and updates it from
 * repository flows. Loading the list, marking all notifications read and toggling one item each
 * post a copy of the current state, so fields a call does not set carry over. Marking all read
 * starts a fresh list load on success, which sets the loading flag again and clears it when the
 * list arrives. readNotification only tells the server and setNotificationRead only changes the
 * local list, and neither calls the other. The remaining methods log and send fixed analytics
 * events.
 */
package br.com.norleno.appdofuturo.presentation.notification.list.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.norleno.appdofuturo.data.RetrofitRepository
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics
import br.com.norleno.appdofuturo.domain.NotificationResponse
import br.com.norleno.appdofuturo.presentation.notification.list.state.ErrorNotificationState
import br.com.norleno.appdofuturo.presentation.notification.list.state.NotificationState
import javax.inject.Inject
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.launch

class NotificationListViewModel @Inject constructor(
    private val retrofitRepository: RetrofitRepository,
    private val analytics : AppAnalytics
) : ViewModel() {
    /**
     * Starts from a default NotificationState so that the value?.copy calls below have a state to
     * copy from.
     */
    private val _notificationsState = MutableLiveData(NotificationState())
    val notificationsState: LiveData<NotificationState> = _notificationsState

    fun getNotificationList(customerId: String, regional: String?, brandInitials: String) {
        // postValue hands the value to the main thread later, so notificationsState.value read
        // soon after may still be the previous state.
        _notificationsState.postValue(notificationsState.value?.copy(isLoading = true))
        viewModelScope.launch {
            // A null regional is sent as an empty string.
            retrofitRepository.getNotificationListByCostumerId(customerId, regional.orEmpty(), brandInitials)
                .collect { result ->
                    if (result.isSuccess) {
                        // filterNotNull drops null entries from the returned list. The fourth,
                        // positional null sets the copy's fourth parameter, which is not named
                        // here.
                        result.getOrNull().let { notificationList ->
                            _notificationsState.postValue(
                                notificationsState.value?.copy(
                                    notifications = notificationList?.filterNotNull(),
                                    isLoading = false,
                                    notificationsError = null,
                                    null
                                )
                            )
                        }
                    }

                    // This is checked apart from isSuccess. On failure the current notifications
                    // are kept, loading stops and notificationsError becomes Error.
                    if (result.exceptionOrNull() != null) {
                        _notificationsState.postValue(notificationsState.value?.let { it.copy(notifications = it.notifications, isLoading = false, notificationsError = ErrorNotificationState.Error, null) })
                    }
                }
        }
    }

    fun allReadNotification(customerId: String, brandInitials: String, regional: String?) {
        _notificationsState.postValue(notificationsState.value?.copy(isLoading = true))
        viewModelScope.launch {
            // This call takes brandInitials before regional, the reverse of getNotificationList's
            // argument order.
            retrofitRepository.allReadNotification(customerId, brandInitials, regional.orEmpty()).collect { result ->
                // Reload the list once every notification has been marked as read
                if (result.isSuccess) {
                    // This launches another coroutine that sets isLoading to true again. The flag
                    // stays on until the list result is posted.
                    getNotificationList(customerId, regional, brandInitials)
                }

                if (result.exceptionOrNull() != null) {
                    // On failure only the loading flag and allReadNotificationsError change, and
                    // the shown list is left as it was.
                    _notificationsState.postValue(notificationsState.value?.copy(isLoading = false, allReadNotificationsError = ErrorNotificationState.Error))
                }
            }
        }
    }


    fun readNotification(notificationId: String, customerId: String, isReadNotification: Boolean) {
        viewModelScope.launch {
            // The flow's values are discarded because collect {} only runs it, so the screen state
            // is not touched here. A failure goes through attempts 0 and 1, which retry, and
            // attempt 2, which ends in catch.
            retrofitRepository.readNotification(
                notificationId = notificationId,
                customerId = customerId,
                isReadNotification = isReadNotification
            ).retryWhen { cause, attempt ->
                Log.d("readNotification", "ERROR RETRY: ${cause.message} and $attempt")
                // attempt counts from 0, so this retries at most twice, for three tries in all.
                // The third failure is caught below and logged.
                attempt < 2
            }.catch { cause ->
                Log.d("readNotification", "ERROR: ${cause.message}")
            }.collect { }
        }
    }

    fun setNotificationRead(notification: NotificationResponse, isNotificationRead: Boolean) {
        // Example: with items whose ids are A and B and a notification with id B, A is kept as is
        // and B becomes a copy with read set to isNotificationRead. With no list in the state, an
        // empty list is posted.
        val onRead = notificationsState.value?.notifications.orEmpty().map { notificationResponse ->
            if (notificationResponse.id == notification.id) {
                notificationResponse.copy(read = isNotificationRead)
            } else {
                notificationResponse
            }
        }
        _notificationsState.postValue(notificationsState.value?.copy(notifications = onRead))
    }

    /**
     * Each sendTag method logs a debug line and then sends one fixed event name through
     * addEvent(...).track().
     */
    fun sendTagShowNotificationsList() {
        Log.d("JORVAN: ", "sendTagShowNotificationsList show_notifications_list")
        analytics.addEvent("show_notifications_list").track()
    }

    fun sendTagNotificationsListInfoClick() {
        Log.d("JORVAN: ", "sendTagNotificationsListInfoClick notifications_list_info_click")
        analytics.addEvent("notifications_list_info_click").track()
    }

    fun sendTagNotificationsListMoreClick() {
        Log.d("JORVAN: ", "sendTagNotificationsListMoreClick notifications_list_more_click")
        analytics.addEvent("notifications_list_more_click").track()
    }

    fun sendTagNotificationsListItemClick() {
        Log.d("JORVAN: ", "sendTagNotificationsListItemClick notifications_list_item_click")
        analytics.addEvent("notifications_list_item_click").track()
    }

    fun sendTagShowNotificationsEmptyList() {
        Log.d("JORVAN: ", "sendTagShowNotificationsEmptyList show_notifications_empty_list")
        analytics.addEvent("show_notifications_empty_list").track()
    }

    fun sendTagNotificationsListItemCtaClick() {
        Log.d("JORVAN: ", "sendTagNotificationsListItemCtaClick notifications_list_item_cta_click")
        analytics.addEvent("notifications_list_item_cta_click").track()
    }

    /**
     * Unlike its neighbours, this one sends its event without logging.
     */
    fun sendTagNotificationsListItemAlertClick() {
        analytics.addEvent("notif_list_item_alert_click").track()
    }

    /**
     * The event name is passed through unchanged, with no logging.
     */
    fun sendCustomTag(event: String){
        analytics.addEvent(event).track()
    }


    fun sendTagShowNotificationsListError() {
        Log.d("JORVAN: ", "sendTagShowNotificationsListError show_notifications_list_error")
        analytics.addEvent("show_notifications_list_error").track()
    }

    fun sendTagNotificationsListErrorTryClick() {
        Log.d("JORVAN: ", "sendTagNotificationsListErrorTryClick notifications_list_error_try_click")
        analytics.addEvent("notifications_list_error_try_click").track()
    }

    fun sendTagNotificationsListErrorCloseClick() {
        Log.d("JORVAN: ", "sendTagNotificationsListErrorCloseClick notifications_list_error_close_click")
        analytics.addEvent("notifications_list_error_close_click").track()
    }

    fun sendTagNotificationsListItemUnReadClick() {
        Log.d("JORVAN: ", "sendTagNotificationsListItemUnReadClick notifications_list_item_unread_click")
        analytics.addEvent("notifications_list_item_unread_click").track()

    }
    fun sendTagNotificationsListItemReadClick() {
        Log.d("JORVAN: ", "sendTagNotificationsListItemReadClick notifications_list_item_read_click")
        analytics.addEvent("notifications_list_item_read_click").track()

    }

    /**
     * Only records the tap. Marking every notification read is done by allReadNotification.
     */
    fun sendTagNotificationsListAllReadClick() {
        Log.d("JORVAN: ", "sendTagNotificationsListAllReadClick notifications_list_all_read_click")
        analytics.addEvent("notifications_list_all_read_click").track()

    }


}
