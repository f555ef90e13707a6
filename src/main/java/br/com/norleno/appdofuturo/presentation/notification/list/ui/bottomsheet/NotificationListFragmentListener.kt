package br.com.norleno.appdofuturo.presentation.notification.list.ui.bottomsheet

import br.com.norleno.appdofuturo.domain.NotificationResponse

/** A tap on a notification of the inbox. */
interface NotificationListFragmentListener {
    fun selectNotification(notification: NotificationResponse)
}
