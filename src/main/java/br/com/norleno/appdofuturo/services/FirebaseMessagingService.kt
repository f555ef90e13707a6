/*
 * Turns each incoming push message into a PushData, then stores a record of it, posts it as a
 * one-time event to the screens and shows it as a system notification, in that order. The type,
 * title and text come from the notification payload or fall back to named data fields. The parsed
 * type picks which event class the screens receive, and the message's hash links its pending
 * intent to its notification.
 */
package br.com.norleno.appdofuturo.services

import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.data.RetrofitRepository
import br.com.norleno.appdofuturo.data.notificationRoom.NotificationEntity
import br.com.norleno.appdofuturo.di.AppDatabaseModule
import br.com.norleno.appdofuturo.pushNotifications.NotificationManager
import br.com.norleno.appdofuturo.pushNotifications.PushData
import br.com.norleno.appdofuturo.pushNotifications.PushTypeEnum
import br.com.norleno.appdofuturo.utils.AttendanceConfirmationNotificationEvent
import br.com.norleno.appdofuturo.utils.CheckInNotificationEvent
import br.com.norleno.appdofuturo.utils.PreparationInstructionsNotificationEvent
import br.com.norleno.appdofuturo.utils.ResultsConfirmationNotificationEvent
import br.com.norleno.appdofuturo.utils.SingleLiveEvent
import br.com.norleno.core.utils.SharedPref
import com.google.firebase.messaging.RemoteMessage
import dagger.hilt.android.AndroidEntryPoint
import java.util.UUID
import javax.inject.Inject
import timber.log.Timber

/**
 * Receives the app's push messages (on a worker thread, as Firebase delivers them): each one is
 * stored on the device (AppDatabase), handed to the open screens through [NotificationManager]
 * and shown as a system notification that opens the app with the message
 * (extra PUSH_NOTIFICATION_DATA).
 */
@AndroidEntryPoint
class FirebaseMessagingService : Hilt_FirebaseMessagingService() {

    @Inject
    lateinit var sharedPref: SharedPref

    @Inject
    lateinit var retrofitRepository: RetrofitRepository

    @Inject
    lateinit var notificationManager: NotificationManager

    override fun onNewToken(token: String) {
        Timber.d("FCM token: $token")
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        // The type prefers the "type" field over "action", and the title and text prefer the
        // notification payload. For example, data {action=CHECKIN, title=Hi} with no notification
        // gives type "CHECKIN" and title "Hi". The map is copied into a HashMap so PushData can be
        // serialized into the intent.
        val pushData = PushData(
            type = data[KEY_TYPE] ?: data[KEY_ACTION],
            title = message.notification?.title ?: data[KEY_TITLE],
            message = message.notification?.body ?: data[KEY_MESSAGE],
            data = HashMap(data)
        )
        // A database is opened for this one insert and closed right after. The row id is the
        // message id, or a random UUID when that is absent, stamped with the time of receipt.
        AppDatabaseModule.providesDatabaseModule(applicationContext).run {
            notificationDao().insert(
                NotificationEntity(message.messageId ?: UUID.randomUUID().toString(), pushData.type,
                    pushData.title, pushData.message, System.currentTimeMillis())
            )
            close()
        }
        notificationManager.postNotificationEvent(
            when (PushTypeEnum.parse(pushData.type)) {
                PushTypeEnum.CHECKIN -> CheckInNotificationEvent(pushData)
                PushTypeEnum.ATTENDANCE_CONFIRMATION,
                PushTypeEnum.ATTENDENCE_CONFIRMATION -> AttendanceConfirmationNotificationEvent(pushData)
                PushTypeEnum.PREPARATION_INSTRUCTIONS -> PreparationInstructionsNotificationEvent(pushData)
                PushTypeEnum.RESULTS -> ResultsConfirmationNotificationEvent(pushData)
                else -> SingleLiveEvent(pushData)
            }
        )
        showNotification(pushData)
    }

    private fun showNotification(pushData: PushData) {
        // Without a launch intent the method returns here, so the message is stored and posted but
        // not shown.
        val launchIntent = packageManager.getLaunchIntentForPackage(packageName)?.apply {
            putExtra(PushData.PUSH_NOTIFICATION_DATA, pushData)
        } ?: return
        // The request code is the data class hash of all fields, so different messages keep
        // separate pending intents while an identical one reuses and updates its own.
        // FLAG_IMMUTABLE is required from Android 12.
        val pendingIntent = PendingIntent.getActivity(
            this,
            pushData.hashCode(),
            launchIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                getString(R.string.notifications),
                android.app.NotificationManager.IMPORTANCE_DEFAULT
            )
            (getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager)
                .createNotificationChannel(channel)
        }
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(applicationInfo.icon)
            .setContentTitle(pushData.title)
            .setContentText(pushData.message)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()
        val manager = NotificationManagerCompat.from(this)
        // Nothing is posted when notifications are off, and a SecurityException from notify is
        // logged instead of crashing the service.
        if (manager.areNotificationsEnabled()) {
            try {
                // Using the same hash as the request code means a repeated identical message
                // replaces its earlier notification.
                manager.notify(pushData.hashCode(), notification)
            } catch (e: SecurityException) {
                Timber.e(e)
            }
        }
    }

    companion object {
        const val CHANNEL_ID = "app_notifications"
        private const val KEY_TYPE = "type"
        private const val KEY_ACTION = "action"
        private const val KEY_TITLE = "title"
        private const val KEY_MESSAGE = "message"
    }
}
