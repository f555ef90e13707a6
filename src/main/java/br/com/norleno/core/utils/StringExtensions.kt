package br.com.norleno.core.utils

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.Base64
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private const val BOLD_MARKER = "**"
private val SPECIAL_CHARS = Regex("[^A-Za-z0-9]")
private val NOT_DIAL_CHARS = Regex("[^0-9+]")
private val WHITESPACE = Regex("\\s+")

/**
 * Keeps only letters and digits, e.g. "123.456.789-09" gives "12345678909" and
 * "(11) 91234-5678" gives "11912345678".
 */
fun String.replaceSpecialChars(): String = replace(SPECIAL_CHARS, "")

/**
 * Rewrites a date from [inputFormat] to [outputFormat], e.g. "25/12/1990" with
 * ("yyyy-MM-dd", "dd/MM/yyyy") gives "1990-12-25". Text that does not match [inputFormat] is
 * returned unchanged.
 */
fun String.formatStringDate(outputFormat: String, inputFormat: String): String {
    val parser = SimpleDateFormat(inputFormat, LocaleUtils.PT_BR).apply { isLenient = false }
    return try {
        val date = parser.parse(this) ?: return this
        SimpleDateFormat(outputFormat, LocaleUtils.PT_BR).format(date)
    } catch (e: ParseException) {
        this
    }
}

/**
 * Parses the text with [format]; null when the text is null or does not match.
 */
fun String?.toDate(format: String): Date? {
    if (this == null) return null
    return try {
        SimpleDateFormat(format, LocaleUtils.PT_BR).apply { isLenient = false }.parse(this)
    } catch (e: ParseException) {
        null
    }
}

/**
 * The phone as a dialer accepts it in a "tel:" URI: digits and a leading "+" only.
 */
fun String.getAvailablePhone(): String = replace(NOT_DIAL_CHARS, "")

/**
 * Property form of [getAvailablePhone]. Its getter is renamed for the JVM, where it would clash
 * with the function.
 */
@get:JvmName("availablePhone")
val String.availablePhone: String
    get() = getAvailablePhone()

/**
 * Each word starts upper case and goes on lower case, e.g. "MARIA DA SILVA" gives
 * "Maria Da Silva". Runs of spaces become one space.
 */
fun String.capitalizeWords(): String =
    trim().split(WHITESPACE).joinToString(" ") { word ->
        word.lowercase(LocaleUtils.PT_BR).replaceFirstChar { it.titlecase(LocaleUtils.PT_BR) }
    }

/**
 * The first word of a full name, e.g. "Maria da Silva" gives "Maria"; "" for a blank text.
 */
fun String.getFirstName(): String = trim().split(WHITESPACE).first()

/**
 * Property form of [getFirstName]. Its getter is renamed for the JVM, where it would clash with
 * the function.
 */
@get:JvmName("firstName")
val String.firstName: String
    get() = getFirstName()

/**
 * The UTF-8 bytes of this text in Base64, on a single line.
 */
fun String.encodeToBase64String(): String =
    Base64.encodeToString(toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

/**
 * Turns each pair of "**" markers into bold text and drops the markers, e.g.
 * "Olá, **Maria**!" shows "Olá, Maria!" with "Maria" in bold. A marker without its pair stays as
 * typed. [context] is accepted for the callers that pass one; the bold style needs no resources.
 */
@Suppress("UNUSED_PARAMETER")
fun String.getSpannableDescription(context: Context? = null): SpannableString {
    val text = StringBuilder()
    val boldRanges = mutableListOf<IntRange>()
    var index = 0
    while (index < length) {
        val open = indexOf(BOLD_MARKER, index)
        val close = if (open >= 0) indexOf(BOLD_MARKER, open + BOLD_MARKER.length) else -1
        if (open < 0 || close < 0) {
            text.append(substring(index))
            break
        }
        text.append(substring(index, open))
        val start = text.length
        text.append(substring(open + BOLD_MARKER.length, close))
        if (text.length > start) boldRanges.add(start until text.length)
        index = close + BOLD_MARKER.length
    }
    return SpannableString(text).apply {
        boldRanges.forEach { range ->
            setSpan(
                StyleSpan(Typeface.BOLD),
                range.first,
                range.last + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
}
