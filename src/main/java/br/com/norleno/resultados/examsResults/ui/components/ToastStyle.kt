/*
 * Maps each toast kind to the background color, text color and icon resources a toast needs, so a
 * caller picks one constant instead of passing three IDs.
 */
package br.com.norleno.resultados.examsResults.ui.components

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import br.com.norleno.resultados.R

enum class ToastStyle(
    @ColorRes val backgroundColorRes: Int,
    @ColorRes val textColorRes: Int,
    @DrawableRes val iconRes: Int
) {
    SUCCESS(
        backgroundColorRes = R.color.item_toast_success,
        textColorRes = R.color.white,
        iconRes = R.drawable.ic_results_check_toast
    ),
    /**
     * WARNING is the only style with its own text color resource; SUCCESS and ERROR both use white
     * text.
     */
    WARNING(
        backgroundColorRes = R.color.item_toast_warning,
        textColorRes = R.color.item_toast_warning_text,
        iconRes = R.drawable.ic_results_warning_toast
    ),
    ERROR(
        backgroundColorRes = R.color.item_toast_error,
        textColorRes = R.color.white,
        iconRes = R.drawable.ic_results_error_toast
    )
}
