/*
 * Saves a PDF, given either as Base64 text or as content behind a temporary Uri, into the public
 * Downloads folder, and can then open a share chooser for it. Both public save functions clean the
 * file name, do all storage work on Dispatchers.IO, and pick a MediaStore path on Android Q and
 * later or a direct file write plus FileProvider Uri before Q. They then report a SavedFileResult
 * with a readable location. On Q and later, a same-named PDF already in Downloads is pruned of
 * duplicates and overwritten in place, while new rows are inserted as pending and published only
 * after their bytes are written. Sharing runs on the main dispatcher and only after a successful
 * save.
 */
package br.com.norleno.mapasaude.helpers

import android.app.Activity
import android.content.ClipData
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no state; every call receives the Context it works with.
 */
object PdfManager {

    /**
     * Decoding with Base64.DEFAULT throws on malformed input. That exception, like any storage
     * failure, is caught and turned into saved=false with Uri.EMPTY and an empty location rather
     * than propagating.
     */
    suspend fun saveAndSharePdfFromBase64(
        context: Context,
        fileName: String,
        base64Data: String,
        shouldShare: Boolean = false
    ): SavedFileResult {
        // The name is cleaned before any I/O so that lookup, write and result all use the same
        // name, and a failed result still carries it.
        val safeName = sanitizePdfFileName(fileName)

        val result = withContext(Dispatchers.IO) {
            try {
                val bytes = Base64.decode(base64Data, Base64.DEFAULT)

                val savedUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    upsertPdfQPlus(context, safeName, bytes)
                } else {
                    savePdfLegacy(context, safeName, bytes)
                }

                val ok = savedUri != null
                val uri = savedUri ?: Uri.EMPTY
                // The location lookup needs a real row or file, so it runs only when a Uri came
                // back.
                val location = if (savedUri != null) buildDisplayLocation(context, savedUri, safeName) else ""

                SavedFileResult(
                    ok,
                    uri,
                    safeName,
                    location
                )
            } catch (e: Exception) {
                e.printStackTrace()
                SavedFileResult(false, Uri.EMPTY, safeName, "")
            }
        }

        // startActivity must run on the main thread, hence the switch to Dispatchers.Main, and
        // only after the save has succeeded.
        if (result.saved && shouldShare) {
            withContext(Dispatchers.Main) {
                sharePdf(context, result.uri, result.fileName)
            }
        }

        return result
    }

    /**
     * Does the same work as the Base64 variant, but streams from tempUri into the target, so the
     * whole PDF is never held in memory.
     */
    suspend fun saveAndSharePdfFromTempUri(
        context: Context,
        fileName: String,
        tempUri: Uri,
        shouldShare: Boolean = false
    ): SavedFileResult {
        val safeName = sanitizePdfFileName(fileName)

        val result = withContext(Dispatchers.IO) {
            try {
                val savedUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    upsertPdfQPlusFromUri(context, safeName, tempUri)
                } else {
                    savePdfLegacyFromUri(context, safeName, tempUri)
                }

                val ok = savedUri != null
                val uri = savedUri ?: Uri.EMPTY
                val location = if (savedUri != null) buildDisplayLocation(context, savedUri, safeName) else ""

                SavedFileResult(
                    ok,
                    uri,
                    safeName,
                    location
                )
            } catch (e: Exception) {
                e.printStackTrace()
                SavedFileResult(false, Uri.EMPTY, safeName, "")
            }
        }

        if (result.saved && shouldShare) {
            withContext(Dispatchers.Main) {
                sharePdf(context, result.uri, result.fileName)
            }
        }

        return result
    }

    /**
     * Overwrites an existing same-named PDF in Downloads, otherwise inserts one. If writing to the
     * existing row throws, that row is deleted and a fresh insert is tried. A null output stream
     * instead returns null with no insert.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun upsertPdfQPlus(context: Context, fileName: String, bytes: ByteArray): Uri? {
        val resolver = context.contentResolver
        val relativePath = Environment.DIRECTORY_DOWNLOADS + "/"

        val existing = findAndDedupDownloadQPlus(context, fileName, relativePath)
        if (existing != null) {
            return try {
                // Mode "wt" truncates, so a shorter new PDF leaves none of the old file's trailing
                // bytes.
                resolver.openOutputStream(existing, "wt")?.use { out ->
                    out.write(bytes)
                    out.flush()
                } ?: return null
                existing
            } catch (_: Exception) {
                try {
                    resolver.delete(existing, null, null)
                } catch (_: Exception) {
                }
                insertAndWriteQPlus(context, fileName, relativePath, bytes)
            }
        }

        return insertAndWriteQPlus(context, fileName, relativePath, bytes)
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun insertAndWriteQPlus(context: Context, fileName: String, relativePath: String, bytes: ByteArray): Uri? {
        val resolver = context.contentResolver

        val values = ContentValues().apply {
            put(MediaStore.Downloads.DISPLAY_NAME, fileName)
            put(MediaStore.Downloads.MIME_TYPE, "application/pdf")
            put(MediaStore.Downloads.RELATIVE_PATH, relativePath)
            // While IS_PENDING is 1, the row is hidden from other apps. The update after the write
            // clears it to publish a complete file.
            put(MediaStore.Downloads.IS_PENDING, 1)
        }

        val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values) ?: return null

        return try {
            resolver.openOutputStream(uri)?.use { out ->
                out.write(bytes)
                out.flush()
            } ?: run {
                // Deleting here keeps an empty pending row from lingering when no stream could be
                // opened; the return leaves the whole function.
                resolver.delete(uri, null, null)
                return null
            }

            val done = ContentValues().apply { put(MediaStore.Downloads.IS_PENDING, 0) }
            resolver.update(uri, done, null, null)
            uri
        } catch (_: Exception) {
            try {
                resolver.delete(uri, null, null)
            } catch (_: Exception) {
            }
            null
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun upsertPdfQPlusFromUri(context: Context, fileName: String, sourceUri: Uri): Uri? {
        val resolver = context.contentResolver
        val relativePath = Environment.DIRECTORY_DOWNLOADS + "/"

        val existing = findAndDedupDownloadQPlus(context, fileName, relativePath)
        if (existing != null) {
            return try {
                // Both streams must open. A null from either one returns null without falling back
                // to an insert.
                resolver.openInputStream(sourceUri)?.use { input ->
                    resolver.openOutputStream(existing, "wt")?.use { out ->
                        input.copyTo(out)
                        out.flush()
                    } ?: return null
                } ?: return null
                existing
            } catch (_: Exception) {
                try {
                    resolver.delete(existing, null, null)
                } catch (_: Exception) {
                }
                insertAndWriteQPlusFromUri(context, fileName, relativePath, sourceUri)
            }
        }

        return insertAndWriteQPlusFromUri(context, fileName, relativePath, sourceUri)
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun insertAndWriteQPlusFromUri(context: Context, fileName: String, relativePath: String, sourceUri: Uri): Uri? {
        val resolver = context.contentResolver

        val values = ContentValues().apply {
            put(MediaStore.Downloads.DISPLAY_NAME, fileName)
            put(MediaStore.Downloads.MIME_TYPE, "application/pdf")
            put(MediaStore.Downloads.RELATIVE_PATH, relativePath)
            put(MediaStore.Downloads.IS_PENDING, 1)
        }

        val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values) ?: return null

        // copied is true only when both streams opened and copyTo finished without throwing.
        val copied = try {
            resolver.openInputStream(sourceUri)?.use { input ->
                resolver.openOutputStream(uri)?.use { out ->
                    input.copyTo(out)
                    out.flush()
                    true
                } ?: false
            } ?: false
        } catch (_: Exception) {
            false
        }

        if (!copied) {
            try {
                resolver.delete(uri, null, null)
            } catch (_: Exception) {
            }
            return null
        }

        val done = ContentValues().apply { put(MediaStore.Downloads.IS_PENDING, 0) }
        // If publishing fails, the row is deleted rather than left pending and invisible.
        return try {
            resolver.update(uri, done, null, null)
            uri
        } catch (_: Exception) {
            try {
                resolver.delete(uri, null, null)
            } catch (_: Exception) {
            }
            null
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun normalizeRelativePath(path: String?): String {
        if (path.isNullOrBlank()) return ""
        return path.trim().trimEnd('/')
    }

    /**
     * Carries only the three columns that the dedup step compares.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private data class DownloadRow(
        val id: Long,
        val relativePathNorm: String,
        val dateModified: Long
    )

    // Keeps the newest matching download in the target folder and deletes the other duplicates there.
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun findAndDedupDownloadQPlus(context: Context, fileName: String, targetRelativePath: String): Uri? {
        val resolver = context.contentResolver
        val collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI
        val targetNorm = normalizeRelativePath(targetRelativePath)

        val projection = arrayOf(
            MediaStore.Downloads._ID,
            MediaStore.Downloads.RELATIVE_PATH,
            MediaStore.Downloads.DATE_MODIFIED
        )

        /**
         * Matches by name and type in every folder. The folder is checked afterwards in Kotlin on
         * normalized paths, so a trailing slash on either side does not block a match.
         */
        val selection = "${MediaStore.Downloads.DISPLAY_NAME}=? AND ${MediaStore.Downloads.MIME_TYPE}=?"
        val args = arrayOf(fileName, "application/pdf")

        val rows = mutableListOf<DownloadRow>()

        /**
         * A null cursor leaves rows empty, which returns null, so the caller inserts a new file.
         */
        resolver.query(collection, projection, selection, args, null)?.use { cursor ->
            val idCol = cursor.getColumnIndexOrThrow(MediaStore.Downloads._ID)
            val relCol = cursor.getColumnIndexOrThrow(MediaStore.Downloads.RELATIVE_PATH)
            val modCol = cursor.getColumnIndexOrThrow(MediaStore.Downloads.DATE_MODIFIED)

            while (cursor.moveToNext()) {
                rows.add(
                    DownloadRow(
                        id = cursor.getLong(idCol),
                        relativePathNorm = normalizeRelativePath(cursor.getString(relCol)),
                        dateModified = cursor.getLong(modCol)
                    )
                )
            }
        }

        if (rows.isEmpty()) return null

        /**
         * Rows with the same name in another folder are never used or deleted; with none in the
         * target folder, a new file is saved there.
         */
        val strictMatches = rows.filter { it.relativePathNorm == targetNorm }
        val candidates = if (strictMatches.isNotEmpty()) strictMatches else return null

        /**
         * maxWith throws on an empty list, but the early returns above guarantee at least one
         * candidate. Ties on dateModified go to the higher id.
         */
        val keep = candidates.maxWith(compareBy<DownloadRow> { it.dateModified }.thenBy { it.id })
        val keepUri = ContentUris.withAppendedId(collection, keep.id)

        /**
         * With candidates (id 3, modified 200), (id 5, modified 100) and (id 9, modified 100), id
         * 3 is kept and ids 5 and 9 are deleted.
         */
        val duplicates = candidates.filter { it.id != keep.id }
        for (d in duplicates) {
            val dupUri = ContentUris.withAppendedId(collection, d.id)
            // A failed delete is ignored; the kept Uri is returned regardless.
            try {
                resolver.delete(dupUri, null, null)
            } catch (_: Exception) {
            }
        }

        return keepUri
    }

    /**
     * Before Q, writes straight into the public Downloads directory, and FileOutputStream
     * truncates any same-named file. The mkdirs result is not checked; if the folder is still
     * missing, the stream constructor throws, and the caller reports a failed save.
     */
    @Throws(IOException::class)
    private fun savePdfLegacy(context: Context, fileName: String, bytes: ByteArray): Uri {
        val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

        if (!downloadsDir.exists()) {
            downloadsDir.mkdirs()
        }

        val file = File(downloadsDir, fileName)

        FileOutputStream(file).use { it.write(bytes) }

        // The authority must match a FileProvider declared by the app whose paths cover Downloads;
        // otherwise getUriForFile throws and the caller reports failure.
        return FileProvider.getUriForFile(
            context,
            "${context.packageName}.provider",
            file
        )
    }

    @Throws(IOException::class)
    private fun savePdfLegacyFromUri(context: Context, fileName: String, sourceUri: Uri): Uri? {
        val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

        if (!downloadsDir.exists()) {
            downloadsDir.mkdirs()
        }

        val file = File(downloadsDir, fileName)

        // The FileOutputStream is created only inside the input's use block, so a null input
        // stream returns null without creating the file.
        context.contentResolver.openInputStream(sourceUri)?.use { input ->
            FileOutputStream(file).use { out ->
                input.copyTo(out)
                out.flush()
            }
        } ?: return null

        return FileProvider.getUriForFile(
            context,
            "${context.packageName}.provider",
            file
        )
    }

    /**
     * Public, so it can also be called directly with any readable PDF Uri. The chooser title
     * includes the file name when one is given.
     */
    fun sharePdf(context: Context, uri: Uri, fileName: String? = null) {
        val chooserTitle = if (fileName != null) "Compartilhar $fileName" else "Compartilhar PDF"

        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "application/pdf"

            fileName?.let {
                putExtra(Intent.EXTRA_SUBJECT, it)
                putExtra(Intent.EXTRA_TITLE, it)
            }

            putExtra(Intent.EXTRA_STREAM, uri)

            // Putting the Uri in ClipData lets FLAG_GRANT_READ_URI_PERMISSION give the chosen app
            // read access to it.
            clipData = ClipData.newUri(
                context.contentResolver,
                fileName ?: "pdf",
                uri
            )

            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. It is
            // set on the chooser as well, because the chooser is the intent actually started.
            if (!isActivityContext(context)) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }

        val chooser = Intent.createChooser(shareIntent, chooserTitle).apply {
            if (!isActivityContext(context)) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }

        context.startActivity(chooser)
    }

    /**
     * Unwraps ContextWrapper chains recursively, so a themed wrapper around an Activity counts as
     * an Activity. An Application resolves through its base context to false.
     */
    private fun isActivityContext(context: Context): Boolean {
        return when (context) {
            is Activity -> true
            is ContextWrapper -> isActivityContext(context.baseContext)
            else -> false
        }
    }

    /**
     * For a MediaStore row, "Download/" plus "report.pdf" gives "Download/report.pdf". If the
     * provider returns no such columns, as can happen with a FileProvider Uri,
     * getColumnIndexOrThrow throws and the catch falls back to "Download/" plus the name.
     */
    private fun buildDisplayLocation(context: Context, uri: Uri, fallbackFileName: String): String {
        val projection = arrayOf(
            MediaStore.MediaColumns.RELATIVE_PATH,
            MediaStore.MediaColumns.DISPLAY_NAME
        )

        return try {
            context.contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
                if (!cursor.moveToFirst()) return@use null

                val relCol = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.RELATIVE_PATH)
                val nameCol = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)

                val rel = cursor.getString(relCol).orEmpty()
                val name = cursor.getString(nameCol).orEmpty()

                // No separator is added between the two values, so the path reads correctly only
                // when RELATIVE_PATH ends in a slash.
                val combined = rel + name
                if (combined.isBlank()) "Download/$fallbackFileName" else combined
            } ?: "Download/$fallbackFileName"
        } catch (_: Exception) {
            "Download/$fallbackFileName"
        }
    }

    /**
     * Replaces the characters \ / : * ? " < > | with underscores and drops plain spaces (not
     * tabs). The check for the extension ignores case. For example, " My Report:2.PDF " becomes
     * "MyReport_2.PDF" unchanged in case, while an empty input becomes ".pdf".
     */
    private fun sanitizePdfFileName(input: String): String {
        val cleaned = input.trim()
            .replace(Regex("[\\\\/:*?\"<>|]"), "_")
            .replace(" ", "")

        val normalized = cleaned.lowercase()
        return if (normalized.endsWith(".pdf")) cleaned else "$cleaned.pdf"
    }
}
