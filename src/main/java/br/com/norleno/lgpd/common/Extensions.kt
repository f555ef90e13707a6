package br.com.norleno.lgpd.common

import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat

/**
 * Fades the view in or out over [duration] ms and leaves it with [visibility].
 */
fun View.fadeVisibility(visibility: Int, duration: Long = 400L) {
    if (visibility == View.VISIBLE) {
        alpha = 0f
        this.visibility = View.VISIBLE
        animate().alpha(1f).setDuration(duration).setListener(null)
    } else {
        animate().alpha(0f).setDuration(duration).withEndAction { this.visibility = visibility }
    }
}

fun TextView.toHtmlFormat(html: String) {
    text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
}

fun String.toLongId(): Long? = toLongOrNull()
