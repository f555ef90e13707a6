package br.com.norleno.appdofuturo.utils

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.util.Base64
import android.widget.ImageView
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import br.com.norleno.appdofuturo.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** True while the device is in dark mode. */
fun isNightMode(context: Context): Boolean =
    (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
        Configuration.UI_MODE_NIGHT_YES

/** The id of the drawable named [name] (e.g. "ic_results"), 0 when there is none. */
fun toDrawable(name: String?, context: Context): Int =
    if (name.isNullOrBlank()) 0 else context.resources.getIdentifier(name, "drawable", context.packageName)

fun String.copyToClipboard(context: Context) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText(this, this))
}

/**
 * "Ver mais (3 de 5)" while only [shown] of [total] items are listed, "Ver menos" when all are.
 */
fun updateSeeMoreText(shown: Int, total: Int, context: Context): String =
    if (shown < total) context.getString(R.string.see_more_count, shown, total)
    else context.getString(R.string.see_less)

/** A new empty JPEG file in the app's pictures folder, for the camera to write to. */
fun Context.createImageFile(): File {
    val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
    val dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: cacheDir
    return File.createTempFile("JPEG_${timeStamp}_", ".jpg", dir)
}

/** The bitmap as a JPEG in Base64, on one line. */
fun convertImageBitmapToBase64(bitmap: Bitmap): String {
    val stream = ByteArrayOutputStream()
    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)
    return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)
}

fun loadCircleImageFromUri(uri: Uri, context: Context, imageView: ImageView) {
    Glide.with(context).load(uri).apply(RequestOptions.circleCropTransform()).into(imageView)
}

fun loadCircleImageFromPath(path: String, context: Context, imageView: ImageView) {
    Glide.with(context).load(path).apply(RequestOptions.circleCropTransform()).into(imageView)
}

/** Shows [fragment] over the whole activity. */
fun FragmentActivity.addFragment(fragment: Fragment) {
    supportFragmentManager.beginTransaction()
        .add(android.R.id.content, fragment)
        .commitAllowingStateLoss()
}

/**
 * Moves on when notifications are allowed; otherwise hands [openSettings] the intent of this
 * app's notification settings.
 */
fun Activity.checkNotificationPermission(openSettings: (Intent) -> Unit, moveForward: () -> Unit) {
    if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
        moveForward()
        return
    }
    val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
    } else {
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
    }
    openSettings(intent)
}
