/*
 * Builds the module's dialogs from string and drawable resources and hands them to core
 * DialogUtils or CoreDialogHelper. The stacked-button variant is instead an AlertDialog inflated
 * here. The alert dialogs that take lambdas go through showTwoButtons, which wraps the lambdas in
 * a DialogListener so callers pass plain functions. Callers that pass their own DialogListener get
 * its callbacks straight from the core dialog chosen.
 */
package br.com.norleno.minhaagenda.common

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import br.com.norleno.core.databinding.DialogVerticalButtonsBinding
import br.com.norleno.core.utils.DialogUtils
import br.com.norleno.core.utils.getSpannableDescription
import br.com.norleno.minhaagenda.R
import br.com.norleno.core.ui.chatBot.DialogHelper as CoreDialogHelper

/** The module's dialogs, on the dialog layouts of core. */
object DialogHelper {

    /** No connection; the button (onSimpleBtnClick) tries again. */
    fun noConnection(context: Context, listener: DialogUtils.DialogListener) {
        // Arguments are positional, so the icon, title, message, button text and listener must
        // stay in the order showCustomSimpleDialog declares them.
        DialogUtils.showCustomSimpleDialog(
            context,
            ContextCompat.getDrawable(context, R.drawable.ic_no_connection),
            context.getString(R.string.no_internet_title),
            context.getString(R.string.no_internet_message),
            context.getString(R.string.bt_try_again),
            listener
        )
    }

    /** A request failed; the right button (onBtnRightClick) tries again. */
    fun requestFailed(context: Context, listener: DialogUtils.DialogListener) {
        // isColorPrimary is not passed, so this dialog keeps the core default, unlike
        // showTwoButtons, which sets it to false. The left text is close and the right is try
        // again.
        DialogUtils.showCustomDialog(
            context,
            ContextCompat.getDrawable(context, R.drawable.ic_confirmation_error),
            context.getString(R.string.txt_label_sorry_title),
            context.getString(R.string.txt_label_sorry_description),
            context.getString(R.string.restriction_close),
            context.getString(R.string.bt_try_again),
            listener = listener
        )
    }

    /**
     * Something went wrong: [firstListener] is told of the try-again button, [secondListener] of
     * the close icon (both through onSimpleBtnClick).
     */
    fun showNewGenericError(
        context: Context,
        firstListener: DialogUtils.DialogListener,
        secondListener: DialogUtils.DialogListener
    ) {
        // Two listeners are needed because both controls report through the same onSimpleBtnClick,
        // so a single listener could not tell them apart.
        DialogUtils.showCustomGenericErrorDialog(
            context,
            ContextCompat.getDrawable(context, R.drawable.ic_confirmation_error),
            context.getString(R.string.check_in_error_title),
            context.getString(R.string.check_in_error_description),
            context.getString(R.string.bt_try_again),
            firstListener,
            secondListener
        )
    }

    /** Why the app stores files; left button declines, right agrees. */
    fun showPermissionDisclosure(context: Context, listener: DialogUtils.DialogListener) {
        // The message is converted with getSpannableDescription so it reaches the dialog as styled
        // text rather than a plain string.
        DialogUtils.showCustomSpannableDialog(
            context,
            ContextCompat.getDrawable(context, R.drawable.undraw_my_files_swob_1),
            context.getString(R.string.disclosure_title),
            context.getString(R.string.disclosure_message).getSpannableDescription(context),
            context.getString(R.string.permission_settings_not_now),
            context.getString(R.string.disclosure_agree),
            isColorPrimary = false,
            listener = listener
        )
    }

    /**
     * Passed unchanged to the core helper. isCheckIn defaults to false, so callers outside
     * check-in can leave it out.
     */
    fun showGalleryPermission(
        context: Context,
        listener: DialogUtils.DialogListener,
        isCheckIn: Boolean = false
    ) = CoreDialogHelper.showGalleryPermission(context, listener, isCheckIn)

    fun showCameraPermission(context: Context, listener: DialogUtils.DialogListener) =
        CoreDialogHelper.showCameraPermission(context, listener)

    /** Leaving the digital scheduling; the right button leaves. */
    fun webViewAlert(context: Context, listener: DialogUtils.DialogListener) {
        // A null icon leaves this dialog without a drawable. Like requestFailed, it keeps the core
        // colour default.
        DialogUtils.showCustomDialog(
            context,
            null,
            context.getString(R.string.webview_alert_title),
            context.getString(R.string.webview_alert_message),
            context.getString(R.string.webview_alert_stay),
            context.getString(R.string.webview_alert_leave),
            listener = listener
        )
    }

    /** Going back loses what was typed: [onSimpleClick] stays, [onButtonClick] goes back. */
    fun showLoseDataAlert(context: Context, onSimpleClick: () -> Unit, onButtonClick: () -> Unit) {
        // showTwoButtons binds onSimpleClick to the left (stay) button and onButtonClick to the
        // right (leave) button.
        showTwoButtons(
            context,
            R.string.lose_data_title,
            R.string.lose_data_message,
            R.string.lose_data_stay,
            R.string.lose_data_leave,
            onSimpleClick,
            onButtonClick
        )
    }

    /** The file is too big or too many: [onButtonClick] sends another, [onSimpleClick] closes. */
    fun showImageTooBigDialog(context: Context, onButtonClick: () -> Unit, onSimpleClick: () -> Unit) {
        // The parameters are declared onButtonClick first, the reverse of showLoseDataAlert. The
        // call still passes onSimpleClick first, so close stays on the left and send-new on the
        // right.
        showTwoButtons(
            context,
            R.string.image_too_big_title,
            R.string.image_too_big_message,
            R.string.restriction_close,
            R.string.image_too_big_send_new,
            onSimpleClick,
            onButtonClick
        )
    }

    /** Confirms removing an image: [onButtonClick] removes, [onSimpleClick] keeps. */
    fun showDeleteImageDialog(context: Context, onButtonClick: () -> Unit, onSimpleClick: () -> Unit) {
        // Keep goes on the left and remove on the right, by the same left/right mapping.
        showTwoButtons(
            context,
            R.string.delete_image_title,
            R.string.delete_image_message,
            R.string.delete_image_keep,
            R.string.delete_image_confirm,
            onSimpleClick,
            onButtonClick
        )
    }

    /** The responsible [name] was found: [onContinue] associates, [onReturn] goes back. */
    fun showAssociateResponsibleSuccess(
        context: Context,
        name: String,
        onContinue: () -> Unit,
        onReturn: () -> Unit
    ) {
        // Built directly rather than through showTwoButtons because it uses the success icon and
        // formats both title and message with name.
        DialogUtils.showCustomDialog(
            context,
            ContextCompat.getDrawable(context, R.drawable.ic_confirmation_success),
            context.getString(R.string.responsible_found_title, name),
            context.getString(R.string.responsible_found_message, name),
            context.getString(R.string.responsible_found_return),
            context.getString(R.string.responsible_found_continue),
            isColorPrimary = false,
            listener = object : DialogUtils.DialogListener {
                // Left returns and right continues, in the same order as the button texts above.
                override fun onBtnLeftClick() = onReturn()
                override fun onBtnRightClick() = onContinue()
            }
        )
    }

    /** What the sex of the registration is for. */
    fun showGenderDialog(context: Context) {
        // Only title, message and button text are given by name. The icon and listener keep the
        // core defaults, so no click callback is passed.
        DialogUtils.showCustomSimpleDialog(
            context,
            title = context.getString(R.string.gender_dialog_title),
            message = context.getString(R.string.gender_dialog_message),
            btnText = context.getString(R.string.bt_undestood)
        )
    }

    /**
     * A dialog with two stacked buttons; the first may carry [positiveButtonIcon]. The close icon
     * dismisses without calling either callback.
     */
    fun showCustomVerticalButtonsDialog(
        context: Context,
        icon: Drawable? = null,
        title: SpannableString? = null,
        message: SpannableString,
        positiveButtonText: String,
        onPositiveButtonClick: () -> Unit,
        @DrawableRes positiveButtonIcon: Int? = null,
        negativeButtonText: String,
        onNegativeButtonClick: () -> Unit
    ) {
        // The AlertDialog is created before the views are filled so the click handlers below can
        // dismiss it.
        val binding = DialogVerticalButtonsBinding.inflate(LayoutInflater.from(context))
        val dialog = AlertDialog.Builder(context).setView(binding.root).create()
        // A missing icon or title hides its view instead of leaving an empty space.
        if (icon != null) binding.dialogIcon.setImageDrawable(icon) else binding.dialogIcon.visibility = View.GONE
        if (title != null) binding.tvTitle.append(title) else binding.tvTitle.visibility = View.GONE
        binding.tvDescription.append(message)
        binding.buttonFirst.text = positiveButtonText
        // The icon goes on the start side, so it follows right-to-left layouts. The zeros leave
        // the other three sides without a drawable.
        positiveButtonIcon?.let { binding.buttonFirst.setCompoundDrawablesRelativeWithIntrinsicBounds(it, 0, 0, 0) }
        // Each button runs its callback first and dismisses afterwards, so the callback runs while
        // the dialog is still showing.
        binding.buttonFirst.setOnClickListener {
            onPositiveButtonClick()
            dialog.dismiss()
        }
        binding.buttonSecond.text = negativeButtonText
        binding.buttonSecond.setOnClickListener {
            onNegativeButtonClick()
            dialog.dismiss()
        }
        binding.btClose.setOnClickListener { dialog.dismiss() }
        dialog.show()
        // Set after show: the window's default background becomes transparent, so only the
        // layout's own shape is drawn.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Shared by the three lambda-based alerts. Each gets the error icon and isColorPrimary false,
     * with onLeft on the left button and onRight on the right.
     */
    private fun showTwoButtons(
        context: Context,
        title: Int,
        message: Int,
        leftText: Int,
        rightText: Int,
        onLeft: () -> Unit,
        onRight: () -> Unit
    ) {
        DialogUtils.showCustomDialog(
            context,
            ContextCompat.getDrawable(context, R.drawable.ic_confirmation_error),
            context.getString(title),
            context.getString(message),
            context.getString(leftText),
            context.getString(rightText),
            isColorPrimary = false,
            listener = object : DialogUtils.DialogListener {
                override fun onBtnLeftClick() = onLeft()
                override fun onBtnRightClick() = onRight()
            }
        )
    }
}
