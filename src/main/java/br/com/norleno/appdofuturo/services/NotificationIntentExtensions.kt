package br.com.norleno.appdofuturo.services

import android.content.Intent
import br.com.norleno.appdofuturo.pushNotifications.PushData

/**
 * Drops the push message from this intent, so it is handled only once.
 */
fun Intent.clearNotificationIntent() {
    removeExtra(PushData.PUSH_NOTIFICATION_DATA)
}
