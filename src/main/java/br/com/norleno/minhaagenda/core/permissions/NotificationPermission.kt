/*
 * Checks and requests notification permission, branching on API level because POST_NOTIFICATIONS
 * is a runtime permission only from Android 13 (TIRAMISU).
 */
package br.com.norleno.minhaagenda.core.permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

/** The POST_NOTIFICATIONS permission (Android 13+); below 13, notifications being enabled. */
object NotificationPermission {
    /**
     * The result of the request arrives in the activity's onRequestPermissionsResult with this
     * code.
     */
    private const val REQUEST_CODE = 1001

    /**
     * On Android 13 and later only a granted permission counts. Below that there is nothing to
     * grant, so the app's notification setting is returned instead.
     */
    fun checkForNotificationPermission(context: Context): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED
        } else {
            NotificationManagerCompat.from(context).areNotificationsEnabled()
        }

    /** Asks for the permission on Android 13+; nothing to ask below. */
    fun requestNotificationPermission(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                REQUEST_CODE
            )
        }
    }
}
