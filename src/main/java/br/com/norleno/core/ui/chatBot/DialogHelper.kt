/*
 * Builds and shows permission-explanation dialogs for gallery and camera access. Each function
 * puts the app name into a title string and turns its message into styled text with
 * getSpannableDescription. It then passes both to DialogUtils.showCustomSpannableDialog with "not
 * now" and "agree" buttons. The object keeps no state: each call reads resources from the given
 * context, and the caller's DialogListener receives the button outcome.
 */
package br.com.norleno.core.ui.chatBot

import android.content.Context

import androidx.core.content.ContextCompat

import br.com.norleno.core.R
import br.com.norleno.core.utils.DialogUtils
import br.com.norleno.core.utils.getSpannableDescription

object DialogHelper {
    fun showGalleryPermission(
        context: Context,
        listener: DialogUtils.DialogListener,
        isCheckIn: Boolean = false
    ) {
        // The title resource is a format string whose argument is the app name, so the dialog
        // names the app asking for access.
        val title = context.getString(
            R.string.permission_upload_image_title,
            context.getString(R.string.app_name)
        )
        val message = context.getString(
            when {
                isCheckIn -> R.string.permission_upload_image_checkin_msg
                else -> R.string.permission_upload_image_msg
            }
        ).getSpannableDescription(context)

        // The supportProblemPure color resource is passed as the dialog's drawable. The left
        // button is "not now" and the right is "agree".
        DialogUtils.showCustomSpannableDialog(
            context, ContextCompat.getDrawable(context, R.color.supportProblemPure), title = title, message = message,
            btnLeftText = context.getString(R.string.permission_button_not_now),
            btnRightText = context.getString(R.string.permission_button_agree),
            listener = listener
        )
    }

    /**
     * Follows the gallery dialog step for step, but has a single fixed message with no check-in
     * variant.
     */
    fun showCameraPermission(
        context: Context,
        listener: DialogUtils.DialogListener
    ) {
        val title = context.getString(
            R.string.permission_camera_title,
            context.getString(R.string.app_name)
        )
        val message = context.getString(
            R.string.permission_camera_msg
        ).getSpannableDescription(context)

        DialogUtils.showCustomSpannableDialog(
            context, ContextCompat.getDrawable(context, R.color.supportProblemPure), title = title, message = message,
            btnLeftText = context.getString(R.string.permission_button_not_now),
            btnRightText = context.getString(R.string.permission_button_agree),
            listener = listener
        )
    }
}
