package br.com.norleno.core.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    private const val API_DATE_FORMAT = "yyyy-MM-dd"
    private const val DISPLAY_DATE_FORMAT = "dd/MM/yyyy"

    /**
     * Today in [format], e.g. "25/12/2024" for "dd/MM/yyyy".
     */
    fun getCurrentDate(format: String, locale: Locale): String =
        SimpleDateFormat(format, locale).format(Date())

    /**
     * The date part of an API date-time as shown to the user, e.g. "1990-12-25T00:00:00" or
     * "1990-12-25" gives "25/12/1990". Null gives ""; text that is not such a date is returned
     * unchanged.
     */
    fun dateTimeToStringDate(dateTime: String?): String {
        if (dateTime == null) return ""
        val parser = SimpleDateFormat(API_DATE_FORMAT, LocaleUtils.PT_BR).apply { isLenient = false }
        return try {
            val date = parser.parse(dateTime.take(API_DATE_FORMAT.length)) ?: return dateTime
            SimpleDateFormat(DISPLAY_DATE_FORMAT, LocaleUtils.PT_BR).format(date)
        } catch (e: ParseException) {
            dateTime
        }
    }
}
