package br.com.norleno.core.utils

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider
import java.io.File

/**
 * Saves a Base64 PDF to Downloads and opens the share sheet for it through a launcher, so the
 * caller can delete the copy when sharing ends (removePdfFromMediaStore or
 * deletePdfFromExternalStorage).
 */
object PdfHelper {
    private const val PDF_MIME_TYPE = "application/pdf"
    private const val PDF_EXTENSION = ".pdf"
    private const val SHARE_TITLE = "Compartilhar PDF"

    /**
     * Android 10 and up: writes "[fileName].pdf" to Downloads through MediaStore, hands its URI to
     * [onUriCreated], then launches the share sheet. Nothing happens if MediaStore refuses the
     * entry.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun createPdfFromString(
        context: Context,
        fileName: String,
        pdfString: String,
        launcher: ActivityResultLauncher<Intent>,
        onUriCreated: (Uri) -> Unit
    ) {
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName + PDF_EXTENSION)
            put(MediaStore.MediaColumns.MIME_TYPE, PDF_MIME_TYPE)
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
        }
        val resolver = context.contentResolver
        val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values) ?: return
        resolver.openOutputStream(uri)?.use { it.write(Base64.decode(pdfString, Base64.DEFAULT)) }
        onUriCreated(uri)
        share(launcher, uri)
    }

    /**
     * Before Android 10: writes "[fileName].pdf" to the public Downloads folder (needs
     * WRITE_EXTERNAL_STORAGE), hands the file to [onFileCreated], then launches the share sheet.
     * The file is shared through the FileProvider packageName + ".provider", whose paths must hold
     * Downloads. Does nothing without a context.
     */
    @Suppress("DEPRECATION")
    fun savePDFFile(
        context: Context?,
        fileName: String,
        pdfString: String,
        launcher: ActivityResultLauncher<Intent>,
        onFileCreated: (File) -> Unit
    ) {
        if (context == null) return
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        downloads.mkdirs()
        val file = File(downloads, fileName + PDF_EXTENSION)
        file.writeBytes(Base64.decode(pdfString, Base64.DEFAULT))
        onFileCreated(file)
        share(launcher, FileProvider.getUriForFile(context, "${context.packageName}.provider", file))
    }

    fun removePdfFromMediaStore(context: Context, uri: Uri) {
        context.contentResolver.delete(uri, null, null)
    }

    fun deletePdfFromExternalStorage(file: File) {
        file.delete()
    }

    private fun share(launcher: ActivityResultLauncher<Intent>, uri: Uri) {
        val send = Intent(Intent.ACTION_SEND)
            .setType(PDF_MIME_TYPE)
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        launcher.launch(Intent.createChooser(send, SHARE_TITLE))
    }
}
