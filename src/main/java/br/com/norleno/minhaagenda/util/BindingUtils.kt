package br.com.norleno.minhaagenda.util

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter

/** Binding adapters and view helpers of the schedule cards. */
object BindingUtils {
    /** Shows [view] when [visible], else removes it from the layout. */
    @JvmStatic
    @BindingAdapter("visibleIf")
    fun setVisibleIf(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Paints the cancel button's text in the brand's colour. */
    @JvmStatic
    fun setCancelButtonColor(view: TextView, brand: String?) {
        view.setTextColor(ContextCompat.getColor(view.context, ColorBrandUtil.getPrimaryPure(brand)))
    }
}
