/*
 * Builds a camera-capture Intent that writes into a new JPEG file in the app's external pictures
 * folder, and turns a capture result into a Uri. createImageFile records the file's path in
 * currentPath. getUriFromBitmap falls back to that path, so it depends on an earlier
 * getIntentFromCamera call.
 */
package br.com.norleno.appdofuturo.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import timber.log.Timber

object CameraUtils {

    /**
     * Written by createImageFile and read as the fallback in getUriFromBitmap. It stays "" until a
     * file has been created.
     */
    var currentPath = ""

    /**
     * Returns a single-entry map of "file:"-prefixed path to Intent. With no activity or no camera
     * handler, the path is null and the Intent is still present. If file creation fails, both are
     * null.
     */
    fun getIntentFromCamera(activity: Activity?): Map<String?, Intent?> {
        var takeImageIntent: Intent? = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        var path: String? = null
        val packageManager = activity?.packageManager

        if (packageManager != null && takeImageIntent?.resolveActivity(packageManager) != null) {
            var photoFile: File? = null
            try {
                photoFile = createImageFile(activity)
                takeImageIntent?.putExtra("PhotoPath", null as String?)
            } catch (ex: IOException) {
                takeImageIntent = null
                Timber.e(ex)
            }

            if (photoFile != null) {
                path = "file:${photoFile.absolutePath}"
                takeImageIntent?.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile))
            } else {
                takeImageIntent = null
            }
        }
        return mapOf(path to takeImageIntent)
    }

    @Throws(IOException::class)
    private fun createImageFile(activity: Activity?): File? {
        // The pattern gives names like img_yyyyMMdd_HHmmss_ followed by a random temp suffix and
        // ".jpg".
        val fileBaseName = "img_" + SimpleDateFormat(
            "yyyyMMdd_HHmmss", Locale.getDefault()
        ).format(Date()) + "_"

        val storageDir: File? = activity?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)

        return if (storageDir != null) {
            File.createTempFile(fileBaseName, ".jpg", storageDir).apply {
                currentPath = absolutePath ?: ""
            }
        } else {
            null
        }
    }

    fun getFileUri(context: Context, intent: Intent): Array<Uri> {
        val dataString = intent.dataString
        // A result without a data URI falls back to the Bitmap in the "data" extra.
        return if (dataString != null) {
            arrayOf(Uri.parse(dataString))
        } else {
            arrayOf(getUriFromBitmap(context, intent.extras?.get("data") as Bitmap?))
        }
    }

    private fun getUriFromBitmap(context: Context, inImage: Bitmap?): Uri {
        val bytes = ByteArrayOutputStream()
        inImage?.compress(Bitmap.CompressFormat.JPEG, 30, bytes)
        val path = inImage?.let {
            MediaStore.Images.Media.insertImage(context.contentResolver, it, "Title", null)
        }
        // If there is no bitmap, or the MediaStore insert returns null, the last file created for
        // the camera is used.
        return if (path != null) Uri.parse(path) else Uri.fromFile(File(currentPath))
    }
}
