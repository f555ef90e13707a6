/*
 * Copies an image from a source content URI into shared storage and can then open a share chooser
 * for the saved copy. saveAndShareImageFromTempUri is the entry point: it cleans the file name and
 * settles a MIME type, then on the IO dispatcher writes through MediaStore on Android Q and later,
 * or into a file under the public Pictures directory on older versions. On Q and later an existing
 * entry with the same name, type and folder is overwritten and its duplicates removed, so repeated
 * saves keep one item. The outcome comes back as a SavedImageResult, with failures reported as
 * saved=false rather than thrown, and sharing runs on Main afterwards only for a successful save.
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
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ImageManager {
    suspend fun saveAndShareImageFromTempUri(
        context: Context,
        tempUri: Uri,
        fileName: String = "image_${System.currentTimeMillis()}.jpg",
        mimeType: String? = null,
        shouldShare: Boolean = false,
        relativeFolder: String = "Pictures/Resultados"
    ): SavedImageResult {

        // The name is cleaned before the MIME type is resolved, so the extension fallback in
        // resolveMimeType sees the final name, for example "my photo.PNG" becomes "myphoto.PNG"
        // and maps to image/png.
        val finalFileName = sanitizeImageFileName(fileName, mimeType)
        val resolvedMimeType = resolveMimeType(context, tempUri, mimeType, finalFileName)

        val result =
            withContext(Dispatchers.IO) {
                // Any exception from either storage path is caught here and turned into a failed
                // result with an empty URI, so callers only need to check saved.
                try {
                    val finalUri =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            upsertImageQPlusFromUri(
                                context = context,
                                fileName = finalFileName,
                                mimeType = resolvedMimeType,
                                relativeFolder = relativeFolder,
                                sourceUri = tempUri
                            )
                        } else {
                            saveImageLegacyFromUri(
                                context = context,
                                fileName = finalFileName,
                                sourceUri = tempUri
                            )
                        }

                    val saved = finalUri != null
                    val uri = finalUri ?: Uri.EMPTY
                    // The location is looked up only for a real URI; a null URI from either path
                    // gives saved=false, Uri.EMPTY and a blank location.
                    val location = if (finalUri != null) buildDisplayLocation(context, finalUri, finalFileName) else ""

                    SavedImageResult(
                        saved = saved,
                        uri = uri,
                        fileName = finalFileName,
                        displayLocation = location,
                        mimeType = resolvedMimeType
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    SavedImageResult(
                        saved = false,
                        uri = Uri.EMPTY,
                        fileName = finalFileName,
                        displayLocation = "",
                        mimeType = resolvedMimeType
                    )
                }
            }

        // Sharing happens outside the IO block and on Main because it starts an activity, and it
        // is skipped when nothing was saved, so the chooser never receives Uri.EMPTY.
        if (result.saved && shouldShare) {
            withContext(Dispatchers.Main) {
                shareImage(
                    context = context,
                    uri = result.uri,
                    mimeType = result.mimeType,
                    fileName = result.fileName
                )
            }
        }

        return result
    }

    private fun upsertImageQPlusFromUri(
        context: Context,
        fileName: String,
        mimeType: String,
        relativeFolder: String,
        sourceUri: Uri
    ): Uri? {
        val resolver = context.contentResolver
        // Ensures exactly one trailing slash, matching how MediaStore stores RELATIVE_PATH;
        // "Pictures/Resultados//" and "Pictures/Resultados" both become "Pictures/Resultados/".
        val normalizedFolder = relativeFolder.trim().trimEnd('/') + "/"
        val existingUri =
            findAndDedupImageQPlus(
                context = context,
                fileName = fileName,
                mimeType = mimeType,
                targetRelativePath = normalizedFolder
            )

        if (existingUri != null) {
            try {
                // Mode "wt" truncates before writing, so a shorter new image leaves none of the
                // old bytes behind; if either stream cannot be opened the method returns null
                // without falling back to an insert.
                resolver.openInputStream(sourceUri)?.use { input ->
                    resolver.openOutputStream(existingUri, "wt")?.use { output ->
                        input.copyTo(output)
                        output.flush()
                    } ?: return null
                } ?: return null
                return existingUri
            } catch (e: Exception) {
                try {
                    // A failed overwrite may leave the entry partly written, so it is deleted and
                    // a fresh entry is inserted below instead.
                    resolver.delete(existingUri, null, null)
                } catch (deleteError: Exception) {
                }
            }
        }

        return insertAndWriteImageQPlusFromUri(
            context = context,
            fileName = fileName,
            mimeType = mimeType,
            relativePath = normalizedFolder,
            sourceUri = sourceUri
        )
    }

    private fun insertAndWriteImageQPlusFromUri(
        context: Context,
        fileName: String,
        mimeType: String,
        relativePath: String,
        sourceUri: Uri
    ): Uri? {
        val resolver = context.contentResolver
        val values =
            ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                put(MediaStore.Images.Media.MIME_TYPE, mimeType)
                put(MediaStore.Images.Media.RELATIVE_PATH, relativePath)
                // IS_PENDING=1 keeps the new item hidden from other apps until its bytes are
                // written and it is published below.
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }

        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null

        return try {
            var copied = false
            resolver.openInputStream(sourceUri)?.use { input ->
                resolver.openOutputStream(uri)?.use { output ->
                    input.copyTo(output)
                    output.flush()
                    copied = true
                }
            }
            // A null input or output stream leaves copied false; the empty placeholder row is then
            // deleted so no zero-byte pending entry remains.
            if (!copied) {
                resolver.delete(uri, null, null)
                return null
            }

            val publish =
                ContentValues().apply {
                    put(MediaStore.Images.Media.IS_PENDING, 0)
                }
            // Clearing IS_PENDING publishes the item, making it visible in galleries and to other
            // apps.
            resolver.update(uri, publish, null, null)
            uri
        } catch (e: Exception) {
            try {
                resolver.delete(uri, null, null)
            } catch (deleteError: Exception) {
            }
            null
        }
    }

    private fun normalizeRelativePath(path: String?): String {
        // Null or blank paths normalize to an empty string so they never match a non-empty target
        // folder.
        if (path.isNullOrBlank()) return ""
        return path.trim().trimEnd('/')
    }

    private fun findAndDedupImageQPlus(
        context: Context,
        fileName: String,
        mimeType: String,
        targetRelativePath: String
    ): Uri? {
        val resolver = context.contentResolver
        // The query matches name and type across every folder; the folder filter is applied
        // afterwards on the normalized paths, since stored paths carry a trailing slash that the
        // target has had removed.
        val collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        val target = normalizeRelativePath(targetRelativePath)

        val projection =
            arrayOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.RELATIVE_PATH,
                MediaStore.Images.Media.DATE_MODIFIED
            )

        val selection =
            "${MediaStore.Images.Media.DISPLAY_NAME}=? AND ${MediaStore.Images.Media.MIME_TYPE}=?"
        val args = arrayOf(fileName, mimeType)

        val rows = mutableListOf<ImageRow>()

        resolver.query(collection, projection, selection, args, null)?.use { cursor ->
            val idCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            val relCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.RELATIVE_PATH)
            val modCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)

            while (cursor.moveToNext()) {
                rows +=
                    ImageRow(
                        id = cursor.getLong(idCol),
                        relativePathNorm = normalizeRelativePath(cursor.getString(relCol)),
                        dateModified = cursor.getLong(modCol)
                    )
            }
        }

        if (rows.isEmpty()) return null

        // Rows in other folders are ignored and left untouched, and if none are in the target
        // folder the caller inserts a new entry.
        val inFinal = rows.filter { it.relativePathNorm == target }
        val candidates = if (inFinal.isNotEmpty()) inFinal else return null
        // Keeps the most recently modified row, breaking ties by the larger id; with rows (id 5,
        // date 100) and (id 9, date 100) in the target folder, id 9 is kept and id 5 is deleted.
        val keep = candidates.maxWith(compareBy<ImageRow> { it.dateModified }.thenBy { it.id })
        val keepUri = ContentUris.withAppendedId(collection, keep.id)

        // Deletion failures are swallowed, so a duplicate that cannot be removed stays in place
        // while the kept URI is still returned.
        candidates.filter { it.id != keep.id }.forEach { dup ->
            val dupUri = ContentUris.withAppendedId(collection, dup.id)
            try {
                resolver.delete(dupUri, null, null)
            } catch (e: Exception) {
            }
        }

        return keepUri
    }

    private data class ImageRow(
        val id: Long,
        val relativePathNorm: String,
        val dateModified: Long
    )

    @Suppress("DEPRECATION")
    private fun saveImageLegacyFromUri(
        context: Context,
        fileName: String,
        sourceUri: Uri
    ): Uri? {
        /**
         * Pre-Q path always writes to a fixed Resultados folder under the public Pictures
         * directory; an existing file with the same name is truncated and overwritten by
         * FileOutputStream.
         */
        val picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val appDir = File(picturesDir, "Resultados")
        if (!appDir.exists()) appDir.mkdirs()
        val file = File(appDir, fileName)

        val input = context.contentResolver.openInputStream(sourceUri) ?: return null
        input.use {
            FileOutputStream(file).use { out ->
                it.copyTo(out)
                out.flush()
            }
        }

        /**
         * The file is exposed through FileProvider with the authority packageName.provider;
         * getUriForFile throws if no such provider covers this path, which the caller turns into a
         * failed result.
         */
        return FileProvider.getUriForFile(
            context,
            "${context.packageName}.provider",
            file
        )
    }

    fun shareImage(
        context: Context,
        uri: Uri,
        mimeType: String,
        fileName: String? = null
    ) {
        // A non-null file name is reused for the chooser title, the subject and the title extras.
        val chooserTitle = fileName?.let { "Compartilhar $it" } ?: "Compartilhar imagem"

        val shareIntent =
            Intent(Intent.ACTION_SEND).apply {
                type = mimeType
                putExtra(Intent.EXTRA_STREAM, uri)
                fileName?.let {
                    putExtra(Intent.EXTRA_SUBJECT, it)
                    putExtra(Intent.EXTRA_TITLE, it)
                }
                // Putting the URI in ClipData as well as EXTRA_STREAM lets the read-permission
                // grant below carry through the chooser to the target app.
                clipData =
                    ClipData.newUri(
                        context.contentResolver,
                        fileName ?: "image",
                        uri
                    )
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK;
                // the flag is added to both the share intent and the chooser that wraps it.
                if (!context.isActivityContext()) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }

        val chooser =
            Intent.createChooser(shareIntent, chooserTitle).apply {
                if (!context.isActivityContext()) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }

        context.startActivity(chooser)
    }

    /**
     * Unwraps ContextWrapper layers recursively until it reaches an Activity or a context that is
     * neither.
     */
    private fun Context.isActivityContext(): Boolean {
        return when (this) {
            is Activity -> true
            is ContextWrapper -> baseContext.isActivityContext()
            else -> false
        }
    }

    private fun buildDisplayLocation(
        context: Context,
        uri: Uri,
        fallbackFileName: String
    ): String {
        val projection =
            arrayOf(
                MediaStore.Images.Media.RELATIVE_PATH,
                MediaStore.Images.Media.DISPLAY_NAME
            )

        // Any failure, missing row or blank result falls back to "Pictures/Resultados/" plus the
        // file name, which is what a URI without a RELATIVE_PATH column, such as a FileProvider
        // one, ends up showing.
        return (
            try {
                context.contentResolver.query(uri, projection, null, null, null)?.use { c ->
                    if (!c.moveToFirst()) return@use null

                    val rel =
                        c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.RELATIVE_PATH))
                            .orEmpty()
                    val name =
                        c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME))
                            .orEmpty()

                    (rel + name).ifBlank { "Pictures/Resultados/$fallbackFileName" }
                }
            } catch (e: Exception) {
                null
            }
            ) ?: "Pictures/Resultados/$fallbackFileName"
    }

    private fun resolveMimeType(
        context: Context,
        uri: Uri,
        preferred: String?,
        fileName: String
    ): String {
        // An explicit type wins even if it is blank; otherwise the resolver's type is tried, then
        // the file extension, and anything unrecognized becomes image/jpeg.
        if (preferred != null) return preferred

        val fromResolver =
            try {
                context.contentResolver.getType(uri)
            } catch (e: Exception) {
                null
            }
        if (!fromResolver.isNullOrBlank()) return fromResolver

        val lower = fileName.lowercase()
        return when {
            lower.endsWith(".png") -> "image/png"
            lower.endsWith(".webp") -> "image/webp"
            lower.endsWith(".gif") -> "image/gif"
            lower.endsWith(".jpg") || lower.endsWith(".jpeg") -> "image/jpeg"
            else -> "image/jpeg"
        }
    }

    private fun sanitizeImageFileName(
        input: String,
        mimeType: String?
    ): String {
        // Characters not allowed in file names are replaced with underscores and spaces are
        // removed, so "a:b c" becomes "a_bc".
        val cleaned = input.trim()
            .replace(Regex("[\\\\/:*?\"<>|]"), "_")
            .replace(" ", "")

        // 1) se já tem extensão, respeita
        if ('.' in cleaned) {
            val ext = cleaned.substringAfterLast('.', "")
            // Only an extension of 2 to 5 characters counts as one; "a.b" has a one-letter
            // extension and becomes "a.b.jpg", while "report.v1" is kept as it is.
            if (ext.length in 2..5) return cleaned
        }

        // 2) se veio mimeType, usa para definir extensão
        val ext = when (mimeType?.lowercase()) {
            "image/png" -> "png"
            "image/webp" -> "webp"
            "image/gif" -> "gif"
            else -> "jpg"
        }

        // With no usable extension the type chooses it, so "photo" with image/png gives
        // "photo.png" and an unknown or null type gives "photo.jpg".
        return "$cleaned.$ext"
    }
}
