package br.com.norleno.appdofuturo.presentation.notification.list.state

import br.com.norleno.appdofuturo.domain.NotificationResponse

/** The notification inbox: the list, loading, and the error of the fetch or of "mark all read". */
data class NotificationState(
    val notifications: List<NotificationResponse>? = null,
    val isLoading: Boolean = false,
    val notificationsError: ErrorNotificationState? = null,
    val allReadNotificationsError: ErrorNotificationState? = null
)

sealed class ErrorNotificationState {
    object Error : ErrorNotificationState()
    object ErrorWithRetry : ErrorNotificationState()
}
