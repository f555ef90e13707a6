package br.com.norleno.core.extensions

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import br.com.norleno.core.R
import br.com.norleno.core.utils.getAvailablePhone
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

/**
 * True when [permission] is already granted; false for a null permission.
 */
fun Context.checkPermissions(permission: String?): Boolean =
    permission != null &&
        ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

fun Fragment.checkPermissions(permission: String?): Boolean =
    requireContext().checkPermissions(permission)

/**
 * Asks for [permission] through Dexter. A grant calls [isGranted]; a denial marked "don't ask
 * again" calls [onPermanentlyDenied] (callers show the settings dialog there); any other denial
 * calls [isDenied]. When Android wants a rationale the request simply goes on. A null permission
 * counts as denied.
 */
fun Context.checkPermissionDexter(
    permission: String?,
    isGranted: () -> Unit,
    onPermanentlyDenied: () -> Unit,
    isDenied: () -> Unit = {}
) {
    if (permission == null) {
        isDenied()
        return
    }
    Dexter.withContext(this)
        .withPermission(permission)
        .withListener(object : PermissionListener {
            override fun onPermissionGranted(response: PermissionGrantedResponse) {
                isGranted()
            }

            override fun onPermissionDenied(response: PermissionDeniedResponse) {
                if (response.isPermanentlyDenied) onPermanentlyDenied() else isDenied()
            }

            override fun onPermissionRationaleShouldBeShown(
                request: PermissionRequest,
                token: PermissionToken
            ) {
                token.continuePermissionRequest()
            }
        })
        .check()
}

fun Fragment.checkPermissionDexter(
    permission: String?,
    isGranted: () -> Unit,
    onPermanentlyDenied: () -> Unit,
    isDenied: () -> Unit = {}
) = requireContext().checkPermissionDexter(permission, isGranted, onPermanentlyDenied, isDenied)

/**
 * Explains why a permission is needed and offers to open this app's page in the system
 * settings, the only place to grant a permission denied for good. The negative button, Back or
 * a tap outside call [onCancel].
 */
fun Context.showDialogSettings(
    @StringRes titleRes: Int,
    @StringRes messageRes: Int,
    onCancel: () -> Unit
) {
    AlertDialog.Builder(this)
        .setTitle(titleRes)
        .setMessage(messageRes)
        .setPositiveButton(R.string.permission_settings_go) { _, _ ->
            startActivity(
                Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", packageName, null)
                )
            )
        }
        .setNegativeButton(R.string.permission_settings_not_now) { _, _ -> onCancel() }
        .setOnCancelListener { onCancel() }
        .show()
}

fun Fragment.showDialogSettings(
    @StringRes titleRes: Int,
    @StringRes messageRes: Int,
    onCancel: () -> Unit
) = requireContext().showDialogSettings(titleRes, messageRes, onCancel)

/**
 * Calls this number (ACTION_CALL) once CALL_PHONE is granted; after a denial for good it offers
 * the settings screen instead. A null number opens the call screen empty.
 */
fun String?.checkCallPhoneStoragePermission(context: Context) {
    val number = this.orEmpty().getAvailablePhone()
    context.checkPermissionDexter(
        Manifest.permission.CALL_PHONE,
        isGranted = {
            context.startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$number")))
        },
        onPermanentlyDenied = {
            context.showDialogSettings(R.string.call_settings_title, R.string.call_settings_msg) {}
        }
    )
}
