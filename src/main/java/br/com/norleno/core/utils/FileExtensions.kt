package br.com.norleno.core.utils

import android.content.Context
import android.net.Uri
import android.util.Base64
import androidx.core.content.FileProvider
import java.io.File
import java.io.InputStream

/**
 * The whole text of the asset [fileName]. Throws IOException when the asset is missing.
 */
fun loadJSONFromAsset(context: Context, fileName: String): String =
    context.assets.open(fileName).bufferedReader().use { it.readText() }

/**
 * Decodes this Base64 PDF into a new file in cacheDir and returns its content URI. The authority
 * is packageName + ".fileprovider", which the app must declare with cacheDir in its paths.
 * Malformed Base64 throws IllegalArgumentException.
 */
fun String.convertPdfToUri(context: Context): Uri {
    val file = File.createTempFile("resultado_temp", ".pdf", context.cacheDir)
    file.writeBytes(Base64.decode(this, Base64.DEFAULT))
    return FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
}

/**
 * The bytes left in this stream, read to its end: available() only estimates them, and for a
 * content stream often gives 0 or a part.
 */
fun InputStream.countBytes(): Long {
    val buffer = ByteArray(8192)
    var total = 0L
    var read = read(buffer)
    while (read != -1) {
        total += read
        read = read(buffer)
    }
    return total
}
