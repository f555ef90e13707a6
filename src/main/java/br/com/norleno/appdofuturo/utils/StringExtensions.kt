package br.com.norleno.appdofuturo.utils

import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.Patterns
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * "3.14.0" as a number that orders versions: 3014000. Missing or non-numeric parts count as 0,
 * so "" gives 0.
 */
fun String.toVersionNumber(): Long {
    val parts = split(".").map { part -> part.trim().takeWhile { it.isDigit() }.toLongOrNull() ?: 0L }
    return (parts.getOrElse(0) { 0L } * 1_000_000L) +
        (parts.getOrElse(1) { 0L } * 1_000L) +
        parts.getOrElse(2) { 0L }
}

/**
 * A Brazilian number with area code as "(11) 3333-4444" or "(11) 93333-4444", a 0800 number as
 * "0800 123 4567"; anything else is returned as it came.
 */
fun String.formatNationalPhone(): String {
    val digits = filter { it.isDigit() }
    return when {
        digits.length == 11 && digits.startsWith("0800") ->
            "${digits.substring(0, 4)} ${digits.substring(4, 7)} ${digits.substring(7)}"
        digits.length == 10 -> "(${digits.substring(0, 2)}) ${digits.substring(2, 6)}-${digits.substring(6)}"
        digits.length == 11 -> "(${digits.substring(0, 2)}) ${digits.substring(2, 7)}-${digits.substring(7)}"
        else -> this
    }
}

fun String.isValidUrl(): Boolean = Patterns.WEB_URL.matcher(this).matches()

/**
 * The WhatsApp link that opens a chat with this Brazilian number (digits only, country code 55
 * added).
 */
fun String?.toWhatsAppUrl(): String {
    val digits = this.orEmpty().filter { it.isDigit() }.let { if (it.length > 11) it.removePrefix("55") else it }
    return "https://api.whatsapp.com/send?phone=+55$digits"
}

fun formatSynonymy(synonyms: List<String>): String = synonyms.joinToString(", ")

/**
 * [fullText] with the first occurrence of [highlightData] in bold.
 */
fun formatSpannableText(fullText: String, highlightData: String): SpannableString {
    val spannable = SpannableString(fullText)
    val start = if (highlightData.isEmpty()) -1 else fullText.indexOf(highlightData)
    if (start >= 0) {
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            start,
            start + highlightData.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    return spannable
}

/**
 * Text with each "{part}" shown in bold and the braces dropped, e.g. "Olá, {Maria}" shows
 * "Olá, Maria" with "Maria" in bold. A brace without its pair stays as typed.
 */
fun formatBracesBold(text: String?): SpannableStringBuilder {
    val builder = SpannableStringBuilder()
    val source = text.orEmpty()
    var index = 0
    while (index < source.length) {
        val open = source.indexOf('{', index)
        val close = if (open >= 0) source.indexOf('}', open + 1) else -1
        if (open < 0 || close < 0) {
            builder.append(source.substring(index))
            break
        }
        builder.append(source.substring(index, open))
        val start = builder.length
        builder.append(source.substring(open + 1, close))
        builder.setSpan(StyleSpan(Typeface.BOLD), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        index = close + 1
    }
    return builder
}

/**
 * Hides a name but for the first letter of each word: "Maria Silva" becomes "M**** S****".
 */
fun String.censorChars(): String =
    split(" ").joinToString(" ") { word ->
        if (word.length <= 1) word else word.first() + "*".repeat(word.length - 1)
    }

/** Only the letters and digits of [text], e.g. a CPF "123.456.789-09" as "12345678909". */
fun removeSpecialCharacters(text: String): String = text.filter { it.isLetterOrDigit() }

/**
 * A date typed as dd/MM/yyyy in the API's yyyy-MM-dd form; text that is no such date is returned
 * as it came.
 */
fun toFormattedDateForApi(date: String): String {
    val input = SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR")).apply { isLenient = false }
    val output = SimpleDateFormat("yyyy-MM-dd", Locale("pt", "BR"))
    return try {
        input.parse(date)?.let { output.format(it) } ?: date
    } catch (e: ParseException) {
        date
    }
}

/**
 * A height as shown ("1,75 m" or "175 cm") in metres; 0 when there is no number.
 */
fun String.heightStringToFloat(): Float {
    val value = firstNumber() ?: return 0f
    // Values above 3 can only be centimetres.
    return if (value > 3f) value / 100f else value
}

/**
 * A weight as shown ("72,5 kg") in kg; 0 when there is no number.
 */
fun String.weightStringToFloat(): Float = firstNumber() ?: 0f

private fun String.firstNumber(): Float? =
    Regex("\\d+([.,]\\d+)?").find(this)?.value?.replace(',', '.')?.toFloatOrNull()
