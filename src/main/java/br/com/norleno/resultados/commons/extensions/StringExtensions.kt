package br.com.norleno.resultados.commons.extensions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Base64
import androidx.core.content.FileProvider
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

private val ptBr = Locale("pt", "BR")
private const val SCREEN_DATE = "dd/MM/yyyy"
private const val API_DATE = "yyyy-MM-dd"
private val LOWER_WORDS = setOf("da", "de", "do", "das", "dos", "e")

/**
 * "MARIA DA SILVA" -> "Maria da Silva"; null gives "".
 */
fun String?.toFormatName(): String =
    this.orEmpty().trim().lowercase(ptBr).split(Regex("\\s+")).filter { it.isNotEmpty() }
        .mapIndexed { index, word ->
            if (index > 0 && word in LOWER_WORDS) word
            else word.replaceFirstChar { it.titlecase(ptBr) }
        }
        .joinToString(" ")

/**
 * Parses an API date ("2024-03-15", "2024-03-15T10:20:00", with or without zone) or a screen
 * date ("15/03/2024"); null when it is neither.
 */
private fun String.parseDate(): java.util.Date? {
    val patterns = listOf(
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSS",
        "yyyy-MM-dd'T'HH:mm:ss", API_DATE, SCREEN_DATE
    )
    for (pattern in patterns) {
        val format = SimpleDateFormat(pattern, ptBr).apply { isLenient = false }
        runCatching { format.parse(this.trim()) }.getOrNull()?.let { return it }
    }
    return null
}

private fun java.util.Date.format(pattern: String): String = SimpleDateFormat(pattern, ptBr).format(this)

/**
 * "15/03/2024" -> "2024-03-15" for the API; other input is returned as it is.
 */
fun String.formatDateToApi(): String = parseDate()?.format(API_DATE) ?: this

/**
 * An API date-time -> "15/03/2024".
 */
fun String.toDateOnly(): String = parseDate()?.format(SCREEN_DATE) ?: this

/**
 * Day and short month of a record's open date, for the calendar box: ("15", "mar.").
 */
fun String.formatForCalendar(): Pair<String, String> {
    val date = parseDate() ?: return "" to ""
    return date.format("dd") to date.format("MMM")
}

/**
 * The year of a date, "" when it cannot be read.
 */
fun getYearString(date: String): String = date.parseDate()?.format("yyyy").orEmpty()

/**
 * A date on two lines for chart labels: "15 mar.\n2024".
 */
fun String.toBrazilianDateLinesSafe(): String = parseDate()?.format("dd MMM'\n'yyyy") ?: this

/**
 * The label of a custom date range: "01/01/2024 - 31/03/2024".
 */
fun String.formatDateRangeWith(endDate: String): String = "${this.toDateOnly()} - ${endDate.toDateOnly()}"

/**
 * Drops a "data:...;base64," prefix and line breaks from a Base64 payload.
 */
fun String.cleanBase64DataUri(): String = substringAfter("base64,").replace("\n", "").replace("\r", "").trim()

/**
 * Decodes a Base64 image into a cache file and returns its content URI
 * (authority packageName + ".provider").
 */
fun convertImageToUri(cleanBase64String: String, context: Context, extension: String): Uri {
    val file = File.createTempFile("resultado_imagem", extension, context.cacheDir)
    file.writeBytes(Base64.decode(cleanBase64String, Base64.DEFAULT))
    return FileProvider.getUriForFile(context, "${context.packageName}.provider", file)
}

/**
 * Opens [uri] in whatever app handles it (video player, browser).
 */
fun Context.openUriExternally(uri: Uri) {
    val intent = Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}
