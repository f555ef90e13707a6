package br.com.norleno.minhaagenda.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import java.io.ByteArrayOutputStream

/** Reads the files the user attaches to a check-in. */
class FilesUtil {
    /** "PDF" for a PDF, "JPG" for a JPEG, "PNG" for a PNG, else the file's MIME subtype. */
    fun checkFileType(context: Context, uri: Uri): String {
        val mime = context.contentResolver.getType(uri)
            ?: uri.lastPathSegment?.substringAfterLast('.', "")?.let { "x/$it" }
            ?: ""
        return when (val subtype = mime.substringAfter('/').lowercase()) {
            "pdf" -> "PDF"
            "jpeg", "jpg" -> "JPG"
            "png" -> "PNG"
            else -> subtype.uppercase()
        }
    }

    /** The image as Base64, compressed as [extension] ("PNG" or else JPEG); null if unreadable. */
    fun imageToBase64(context: Context, uri: Uri, extension: String = "JPG"): String? {
        val bitmap = context.contentResolver.openInputStream(uri)?.use {
            BitmapFactory.decodeStream(it)
        } ?: return null
        val format = if (extension == "PNG") Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        val output = ByteArrayOutputStream()
        bitmap.compress(format, 90, output)
        return Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP)
    }

    /** The file's bytes as Base64; null if unreadable. */
    fun pdfToBase64(context: Context, uri: Uri): String? =
        context.contentResolver.openInputStream(uri)?.use {
            Base64.encodeToString(it.readBytes(), Base64.NO_WRAP)
        }
}
