package br.com.norleno.minhaagenda.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/** Date texts between the server's and the screens' formats. */
object DateUtil {
    /** The server's date-time, e.g. "2024-05-10T14:30:00.000-03:00". */
    const val SERVER_DATE_TIME = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"

    private val PT_BR = Locale("pt", "BR")

    /**
     * [inputDate] (in [inputFormat]) in [outputFormat], with Portuguese names, e.g. weekdays;
     * "" when the text is null or does not match.
     */
    fun getFormattedDate(inputDate: String?, inputFormat: String, outputFormat: String): String {
        if (inputDate.isNullOrBlank()) return ""
        return try {
            // "XXX" reads offsets written "-03:00" on every platform, as "ZZZZZ" does on Android.
            val date = SimpleDateFormat(inputFormat.replace("ZZZZZ", "XXX"), PT_BR).parse(inputDate) ?: return ""
            SimpleDateFormat(outputFormat, PT_BR).format(date)
        } catch (e: ParseException) {
            ""
        }
    }
}

/** Instance form of [DateUtil.getFormattedDate]; null when the date does not match. */
class DateFormatUtil {
    fun format(date: String?, inputFormat: String, outputFormat: String): String? =
        DateUtil.getFormattedDate(date, inputFormat, outputFormat).ifEmpty { null }
}
