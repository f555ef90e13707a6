package br.com.norleno.core.utils

import java.util.Locale

object LocaleUtils {
    /**
     * Brazilian Portuguese, for dates and texts shown to the user.
     */
    val PT_BR: Locale = Locale("pt", "BR")
}
