package br.com.norleno.core.utils

import java.util.Calendar
import java.util.Date

/**
 * This date moved [days] calendar days ahead (or back, for a negative count).
 */
fun Date.addDays(days: Int): Date =
    Calendar.getInstance().apply {
        time = this@addDays
        add(Calendar.DAY_OF_YEAR, days)
    }.time
