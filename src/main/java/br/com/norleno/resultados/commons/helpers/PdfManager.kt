/*
 * Saves a PDF into the shared Downloads folder, either from base64 text or by copying from a
 * content URI, and can then open a share chooser for it. On API 29 and above it works through
 * MediaStore: it looks for entries with the same name in Download/, deletes the extra copies
 * there, and overwrites the newest one in place. When there is no such entry, it inserts a hidden
 * pending entry, writes the bytes and then publishes it. Below API 29 it writes a plain File and
 * exposes it through FileProvider under the authority "<packageName>.provider". Both public entry
 * points sanitize the name first, do all I/O on Dispatchers.IO, report the outcome as a
 * SavedFileResult, and share on the main dispatcher only after a successful save.
 */
package br.com.norleno.resultados.commons.helpers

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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no state of its own; every call works through the given context's content resolver.
 */
object PdfManager {

    /**
     * Returns saved=false with Uri.EMPTY and empty location text on any failure, including
     * malformed base64; the returned name is always the sanitized one, even when saving fails.
     */
    suspend fun saveAndSharePdfFromBase64(
        context: Context,
        fileName: String,
        base64Data: String,
        shouldShare: Boolean = false
    ): SavedFileResult {
        val sanitizedName = sanitizePdfFileName(fileName)
        val result = withContext(Dispatchers.IO) {
            try {
                // Invalid base64 throws IllegalArgumentException here, which the catch below turns
                // into a failed result.
                val bytes = Base64.decode(base64Data, Base64.DEFAULT)
                val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    upsertPdfQPlus(context, sanitizedName, bytes)
                } else {
                    savePdfLegacy(context, sanitizedName, bytes)
                }
                // The fourth argument is the readable location from buildDisplayLocation, or an
                // empty string when nothing was saved.
                SavedFileResult(
                    uri != null,
                    uri ?: Uri.EMPTY,
                    sanitizedName,
                    if (uri != null) buildDisplayLocation(context, uri, sanitizedName) else ""
                )
            } catch (e: Exception) {
                e.printStackTrace()
                SavedFileResult(false, Uri.EMPTY, sanitizedName, "")
            }
        }
        // sharePdf starts an activity, so it runs on the main dispatcher and only after the IO
        // block has returned a saved file.
        if (result.saved && shouldShare) {
            withContext(Dispatchers.Main) {
                sharePdf(context, result.uri, result.fileName)
            }
        }
        return result
    }

    /**
     * Same flow as the base64 variant, except the bytes are streamed from tempUri through the
     * content resolver, so the app must be able to open that URI for reading.
     */
    suspend fun saveAndSharePdfFromTempUri(
        context: Context,
        fileName: String,
        tempUri: Uri,
        shouldShare: Boolean = false
    ): SavedFileResult {
        val sanitizedName = sanitizePdfFileName(fileName)
        val result = withContext(Dispatchers.IO) {
            try {
                val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    upsertPdfQPlusFromUri(context, sanitizedName, tempUri)
                } else {
                    savePdfLegacyFromUri(context, sanitizedName, tempUri)
                }
                SavedFileResult(
                    uri != null,
                    uri ?: Uri.EMPTY,
                    sanitizedName,
                    if (uri != null) buildDisplayLocation(context, uri, sanitizedName) else ""
                )
            } catch (e: Exception) {
                e.printStackTrace()
                SavedFileResult(false, Uri.EMPTY, sanitizedName, "")
            }
        }
        if (result.saved && shouldShare) {
            withContext(Dispatchers.Main) {
                sharePdf(context, result.uri, result.fileName)
            }
        }
        return result
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun upsertPdfQPlus(context: Context, fileName: String, bytes: ByteArray): Uri? {
        val resolver = context.contentResolver
        // The trailing slash is stripped by normalizeRelativePath before rows are compared, so
        // "Download/" and a stored "Download" match.
        val relativePath = Environment.DIRECTORY_DOWNLOADS + "/"

        // Duplicates are removed before writing, so at most one entry with this name is left in
        // the folder to overwrite.
        val existingUri = findAndDedupDownloadQPlus(context, fileName, relativePath)
        if (existingUri != null) {
            // Mode "wt" overwrites the existing entry in place, so its id and URI stay the same. A
            // null stream returns null without trying a fresh insert.
            val writtenOk = try {
                resolver.openOutputStream(existingUri, "wt")?.use { output ->
                    output.write(bytes)
                    output.flush()
                } ?: return null
                true
            } catch (_: Exception) {
                false
            }
            if (writtenOk) return existingUri
            // Overwriting threw, so the stale entry is removed and a fresh one is inserted under
            // the same name.
            try {
                resolver.delete(existingUri, null, null)
            } catch (_: Exception) {
            }
            return insertAndWriteQPlus(context, fileName, relativePath, bytes)
        }

        return insertAndWriteQPlus(context, fileName, relativePath, bytes)
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun insertAndWriteQPlus(
        context: Context,
        fileName: String,
        relativePath: String,
        bytes: ByteArray
    ): Uri? {
        val resolver = context.contentResolver
        // Entry stays pending (hidden) until the content is fully written
        val values = ContentValues().apply {
            put(MediaStore.Downloads.DISPLAY_NAME, fileName)
            put(MediaStore.Downloads.MIME_TYPE, "application/pdf")
            put(MediaStore.Downloads.RELATIVE_PATH, relativePath)
            put(MediaStore.Downloads.IS_PENDING, 1)
        }

        // A failed insert yields null and no cleanup is needed, because no row exists yet.
        val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values) ?: return null
        return try {
            resolver.openOutputStream(uri)?.use { output ->
                output.write(bytes)
                output.flush()
            } ?: run {
                resolver.delete(uri, null, null)
                return null
            }

            val publishValues = ContentValues().apply {
                put(MediaStore.Downloads.IS_PENDING, 0)
            }
            // Clearing IS_PENDING makes the entry visible to other apps and to the share target.
            resolver.update(uri, publishValues, null, null)
            uri
        } catch (_: Exception) {
            // Any write failure deletes the half-written pending row, and cleanup errors are
            // swallowed so that null is still returned.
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

        val existingUri = findAndDedupDownloadQPlus(context, fileName, relativePath)
        if (existingUri != null) {
            // If either stream is null, the non-local returns exit the whole function with null
            // and skip the delete-and-reinsert fallback; only a thrown exception reaches that
            // fallback.
            val writtenOk = try {
                resolver.openInputStream(sourceUri)?.use { input ->
                    resolver.openOutputStream(existingUri, "wt")?.use { output ->
                        input.copyTo(output)
                        output.flush()
                    } ?: return null
                } ?: return null
                true
            } catch (_: Exception) {
                false
            }
            if (writtenOk) return existingUri
            try {
                resolver.delete(existingUri, null, null)
            } catch (_: Exception) {
            }
            return insertAndWriteQPlusFromUri(context, fileName, relativePath, sourceUri)
        }

        return insertAndWriteQPlusFromUri(context, fileName, relativePath, sourceUri)
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun insertAndWriteQPlusFromUri(
        context: Context,
        fileName: String,
        relativePath: String,
        sourceUri: Uri
    ): Uri? {
        val resolver = context.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.Downloads.DISPLAY_NAME, fileName)
            put(MediaStore.Downloads.MIME_TYPE, "application/pdf")
            put(MediaStore.Downloads.RELATIVE_PATH, relativePath)
            put(MediaStore.Downloads.IS_PENDING, 1)
        }

        val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values) ?: return null
        return try {
            // copiedOk is false when either the source or the destination stream cannot be opened.
            val copiedOk = resolver.openInputStream(sourceUri)?.use { input ->
                resolver.openOutputStream(uri)?.use { output ->
                    input.copyTo(output)
                    output.flush()
                    true
                } ?: false
            } ?: false

            if (!copiedOk) {
                resolver.delete(uri, null, null)
                return null
            }

            val publishValues = ContentValues().apply {
                put(MediaStore.Downloads.IS_PENDING, 0)
            }
            resolver.update(uri, publishValues, null, null)
            uri
        } catch (_: Exception) {
            try {
                resolver.delete(uri, null, null)
            } catch (_: Exception) {
            }
            null
        }
    }

    /**
     * Null or blank gives "". Otherwise trailing slashes are all removed, e.g. " Download/ "
     * becomes "Download" and "Download//" becomes "Download", so paths compare equal however they
     * are stored.
     */
    private fun normalizeRelativePath(path: String?): String {
        if (path.isNullOrBlank()) return ""
        return path.trim().trimEnd('/')
    }

    /**
     * Holds one query row: the MediaStore id, its normalized folder, and the modification time
     * used for ranking.
     */
    private data class DownloadRow(
        val id: Long,
        val relativePathNorm: String,
        val dateModified: Long
    )

    // Returns the newest matching download in the target folder and deletes the other duplicates there
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun findAndDedupDownloadQPlus(context: Context, fileName: String, targetRelativePath: String): Uri? {
        val resolver = context.contentResolver
        val baseCollection = MediaStore.Downloads.EXTERNAL_CONTENT_URI

        val normalizedTarget = normalizeRelativePath(targetRelativePath)

        val projection = arrayOf(
            MediaStore.Downloads._ID,
            MediaStore.Downloads.RELATIVE_PATH,
            MediaStore.Downloads.DATE_MODIFIED
        )

        /**
         * The query matches the exact display name and MIME type across the whole Downloads
         * collection; filtering by folder happens afterwards in memory.
         */
        val selection = "${MediaStore.Downloads.DISPLAY_NAME}=? AND ${MediaStore.Downloads.MIME_TYPE}=?"
        val selectionArgs = arrayOf(fileName, "application/pdf")

        val rows = mutableListOf<DownloadRow>()
        resolver.query(baseCollection, projection, selection, selectionArgs, null)?.use { cursor ->
            val idCol = cursor.getColumnIndexOrThrow(MediaStore.Downloads._ID)
            val relPathCol = cursor.getColumnIndexOrThrow(MediaStore.Downloads.RELATIVE_PATH)
            val dateModifiedCol = cursor.getColumnIndexOrThrow(MediaStore.Downloads.DATE_MODIFIED)
            while (cursor.moveToNext()) {
                val id = cursor.getLong(idCol)
                val relPath = normalizeRelativePath(cursor.getString(relPathCol))
                val dateModified = cursor.getLong(dateModifiedCol)
                rows.add(DownloadRow(id = id, relativePathNorm = relPath, dateModified = dateModified))
            }
        }
        /**
         * No PDF with this name exists anywhere, so the caller inserts a new one.
         */
        if (rows.isEmpty()) return null

        /**
         * Only matches in the target folder are ranked and deduplicated; copies in other folders
         * are left alone, and with none in the target a new file is saved there.
         */
        val inTargetPath = rows.filter { it.relativePathNorm == normalizedTarget }
        /**
         * Matches only in other folders count as none, so a new file is created in the target
         * folder.
         */
        val rankBase = inTargetPath.ifEmpty { return null }
        /**
         * The newest modification time wins and ties go to the higher id. For example, rows (id 5,
         * 100), (id 9, 100) and (id 3, 200) pick id 3; with only the first two, id 9 wins.
         */
        val chosenRow = rankBase.maxWith(compareBy<DownloadRow>({ it.dateModified }).thenBy { it.id })
        val chosenId = chosenRow.id
        val chosenUri = ContentUris.withAppendedId(baseCollection, chosenId)

        /**
         * Each losing duplicate is deleted on its own; a failed delete is ignored, so some
         * duplicates may survive.
         */
        rankBase.filter { it.id != chosenId }.forEach { row ->
            val rowUri = ContentUris.withAppendedId(baseCollection, row.id)
            try {
                resolver.delete(rowUri, null, null)
            } catch (_: Exception) {
            }
        }

        return chosenUri
    }

    /**
     * FileOutputStream truncates any existing file with this name, so a repeated save overwrites
     * it. FileProvider throws if the path is not covered by the provider's configuration, and the
     * caller's catch then reports a failure.
     */
    private fun savePdfLegacy(context: Context, fileName: String, bytes: ByteArray): Uri {
        val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        if (!downloadsDir.exists()) {
            downloadsDir.mkdirs()
        }
        val file = File(downloadsDir, fileName)
        FileOutputStream(file).use { output ->
            output.write(bytes)
        }
        return FileProvider.getUriForFile(context, "${context.packageName}.provider", file)
    }

    private fun savePdfLegacyFromUri(context: Context, fileName: String, sourceUri: Uri): Uri? {
        val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        if (!downloadsDir.exists()) {
            downloadsDir.mkdirs()
        }
        val file = File(downloadsDir, fileName)
        // A null source stream returns null before the destination file is opened, so no empty
        // file is created.
        context.contentResolver.openInputStream(sourceUri)?.use { input ->
            FileOutputStream(file).use { output ->
                input.copyTo(output)
                output.flush()
            }
        } ?: return null
        return FileProvider.getUriForFile(context, "${context.packageName}.provider", file)
    }

    /**
     * The subject, title and ClipData label use fileName when it is given; otherwise the chooser
     * title and label fall back to generic text.
     */
    fun sharePdf(context: Context, uri: Uri, fileName: String? = null) {
        val chooserTitle = fileName?.let { "Compartilhar $it" } ?: "Compartilhar PDF"

        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "application/pdf"
            fileName?.let {
                putExtra(Intent.EXTRA_SUBJECT, it)
                putExtra(Intent.EXTRA_TITLE, it)
            }
            putExtra(Intent.EXTRA_STREAM, uri)
            // Putting the URI in ClipData as well as EXTRA_STREAM lets the read-permission flag
            // below apply to the receiving app.
            clipData = ClipData.newUri(context.contentResolver, fileName ?: "pdf", uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // A non-Activity context cannot start an activity without FLAG_ACTIVITY_NEW_TASK.
            if (!context.isActivityContext()) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }

        // The chooser is the intent actually started, so it needs the same new-task flag as the
        // inner intent.
        val chooser = Intent.createChooser(shareIntent, chooserTitle).apply {
            if (!context.isActivityContext()) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
        context.startActivity(chooser)
    }

    // Unwraps ContextWrapper chains to find out whether an Activity is behind the context
    private fun Context.isActivityContext(): Boolean = when (this) {
        is Activity -> true
        is ContextWrapper -> baseContext.isActivityContext()
        else -> false
    }

    /**
     * Returns RELATIVE_PATH plus DISPLAY_NAME, e.g. "Download/" + "laudo.pdf" gives
     * "Download/laudo.pdf". Any missing row, null cursor, blank result or exception falls back to
     * "Download/<fallbackFileName>".
     */
    private fun buildDisplayLocation(context: Context, uri: Uri, fallbackFileName: String): String {
        val projection = arrayOf(
            MediaStore.Downloads.RELATIVE_PATH,
            MediaStore.Downloads.DISPLAY_NAME
        )
        return try {
            context.contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
                if (!cursor.moveToFirst()) return "Download/$fallbackFileName"
                // A FileProvider URI from the legacy path has no RELATIVE_PATH column, so
                // getColumnIndexOrThrow throws and the catch supplies the fallback.
                val relativePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Downloads.RELATIVE_PATH)) ?: ""
                val displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Downloads.DISPLAY_NAME)) ?: ""
                (relativePath + displayName).ifBlank { "Download/$fallbackFileName" }
            } ?: "Download/$fallbackFileName"
        } catch (_: Exception) {
            "Download/$fallbackFileName"
        }
    }

    /**
     * Trims the name, turns \ / : * ? " < > | into "_", removes spaces and appends ".pdf" unless
     * it already ends with it in any case. For example, " Exame: 01/02 final " becomes
     * "Exame_01_02final.pdf", "Report.PDF" is kept as is, and an empty input becomes ".pdf".
     */
    private fun sanitizePdfFileName(input: String): String {
        val trimmed = input.trim()
        val noIllegalChars = trimmed.replace(Regex("[\\\\/:*?\"<>|]"), "_")
        val noSpaces = noIllegalChars.replace(" ", "")
        return if (noSpaces.lowercase().endsWith(".pdf")) noSpaces else "$noSpaces.pdf"
    }
}
