/*
 * Builds and shows styled vertical alert dialogs from the GenericDialogVerticalBinding layout.
 * Each preset method fills showCustomVerticalDialog with fixed string and drawable resources. It
 * then turns the reported DialogClickOrigin into the caller's callbacks. showCustomVerticalDialog
 * inflates the layout, hides the parts that get no content, and wires each visible control to
 * report its origin before dismissing. It then shows the dialog and adjusts its window. Nothing is
 * kept between calls, because each call inflates a fresh binding and creates a new dialog.
 */
package br.com.norleno.appdofuturo.utils

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.databinding.GenericDialogVerticalBinding
import br.com.norleno.core.ui.components.fleurybutton.TelvetraButton

object DialogBuilder {

    /**
     * No showCloseButton value is passed, so the default true applies and the close button is
     * visible. The close button, the second button and cancelling the dialog all end up in
     * secondButtonCallback.
     */
    fun showGenericErrorDialog(
        context: Context,
        firstButtonCallback: (()-> Unit)? = null,
        secondButtonCallback: (()-> Unit)? = null
    ) {
        showCustomVerticalDialog(
            context = context,
            message = context.getString(R.string.something_went_wrong),
            icon = ContextCompat.getDrawable(context, R.drawable.ic_error_notification),
            firstButtonText = context.getString(R.string.try_again),
            secondButtonText = context.getString(R.string.btn_close),
            onDismissWithOrigin = { origin ->
                when (origin) {
                    // The else branch covers SECOND_BUTTON, THIRD_BUTTON, CLOSE_BUTTON and
                    // OUTSIDE_DIALOG.
                    DialogClickOrigin.FIRST_BUTTON -> firstButtonCallback?.invoke()
                    else -> secondButtonCallback?.invoke()
                }
            })
    }

    /**
     * Uses the same mapping as the generic error dialog: only the first button reaches
     * firstButtonCallback, and every other way of closing reaches secondButtonCallback.
     */
    fun showFormatImageErrorDialog(
        context: Context,
        firstButtonCallback: (()-> Unit)? = null,
        secondButtonCallback: (()-> Unit)? = null
    ) {
        showCustomVerticalDialog(
            context = context,
            title = context.getString(R.string.totem_modal_format_error_title),
            titleType = Typeface.DEFAULT_BOLD,
            message = context.getString(R.string.totem_modal_format_error_msg),
            icon = ContextCompat.getDrawable(context, R.drawable.ic_fail),
            firstButtonText = context.getString(R.string.totem_modal_format_error_send_image_button),
            secondButtonText = context.getString(R.string.totem_modal_format_error_back),
            onDismissWithOrigin = { origin ->
                when (origin) {
                    DialogClickOrigin.FIRST_BUTTON -> firstButtonCallback?.invoke()
                    else -> secondButtonCallback?.invoke()
                }
            }
        )
    }

    /**
     * The first button reaches firstButtonCallback, while the second button, the close button and
     * cancelling all reach secondButtonCallback.
     */
    fun showBackImageErrorDialog(
        context: Context,
        firstButtonCallback: (()-> Unit)? = null,
        secondButtonCallback: (()-> Unit)? = null
    ) {
        showCustomVerticalDialog(
            context = context,
            title = context.getString(R.string.totem_modal_back_error_title),
            titleType = Typeface.DEFAULT_BOLD,
            message = context.getString(R.string.totem_modal_back_error_msg),
            icon = ContextCompat.getDrawable(context, R.drawable.ic_warning),
            firstButtonText = context.getString(R.string.totem_modal_back_error_cancel),
            secondButtonText = context.getString(R.string.totem_modal_back_error_yes_back),
            onDismissWithOrigin = { origin ->
                when (origin) {
                    DialogClickOrigin.FIRST_BUTTON -> firstButtonCallback?.invoke()
                    else -> secondButtonCallback?.invoke()
                }
            }
        )
    }

    /**
     * Tapping the first button runs firstButtonCallback. Any other way out, including the close
     * button and cancelling, runs secondButtonCallback.
     */
    fun showImageRemoveDialog(
        context: Context,
        firstButtonCallback: (()-> Unit)? = null,
        secondButtonCallback: (()-> Unit)? = null
    ) {
        showCustomVerticalDialog(
            context = context,
            title = context.getString(R.string.totem_modal_remove_image_error_title),
            titleType = Typeface.DEFAULT_BOLD,
            message = context.getString(R.string.totem_modal_remove_image_error_msg),
            icon = ContextCompat.getDrawable(context, R.drawable.ic_totem_delete),
            firstButtonText = context.getString(R.string.totem_modal_remove_image_error_delete),
            secondButtonText = context.getString(R.string.totem_modal_remove_image_error_cancel),
            onDismissWithOrigin = { origin ->
                when (origin) {
                    DialogClickOrigin.FIRST_BUTTON -> firstButtonCallback?.invoke()
                    else -> secondButtonCallback?.invoke()
                }
            }
        )
    }

    /**
     * The callbacks are non-null here, so every way of closing the dialog calls one of them: the
     * first button calls onPrimaryAction, and everything else calls onSecondaryAction.
     */
    fun showDialogAlreadyAttended(context: Context, onPrimaryAction: () -> Unit, onSecondaryAction: () -> Unit) {
        showCustomVerticalDialog(
            context = context,
            title = context.getString(R.string.totem_modal_already_attended_title),
            titleType = Typeface.DEFAULT_BOLD,
            message = context.getString(R.string.totem_modal_already_attended_message),
            icon = ContextCompat.getDrawable(context, R.drawable.ic_warning),
            firstButtonText = context.getString(R.string.totem_modal_already_attended_confirm_button),
            secondButtonText = context.getString(R.string.totem_modal_already_attended_cancel_button),
            onDismissWithOrigin = { origin ->
                when (origin) {
                    DialogClickOrigin.FIRST_BUTTON -> onPrimaryAction()
                    else -> onSecondaryAction()
                }
            }
        )
    }

    /**
     * Only one button text is passed, so the second and third buttons are hidden. The close button
     * still shows by default. Closing it or cancelling the dialog matches the empty else branch
     * and runs nothing.
     */
    fun showDialogAlreadyPassword(context: Context, onPrimaryAction: () -> Unit) {
        showCustomVerticalDialog(
            context = context,
            title = context.getString(R.string.totem_modal_already_password_title),
            titleType = Typeface.DEFAULT_BOLD,
            message = context.getString(R.string.totem_modal_already_password_msg),
            icon = ContextCompat.getDrawable(context, R.drawable.ic_warning),
            firstButtonText = context.getString(R.string.totem_modal_already_password_ok),
            onDismissWithOrigin = { origin ->
                when (origin) {
                    DialogClickOrigin.FIRST_BUTTON -> onPrimaryAction()
                    else -> {}
                }
            }
        )
    }

    /**
     * No icon is passed, so the icon is hidden and the title gets the 32dp top padding. All three
     * buttons are outlined. Only the first button overrides its text color, using a color resource
     * id. Each DialogClickOrigin has its own optional callback.
     */
    fun showTotemFakeDoorDialog(
        context: Context,
        spannableMessage: SpannableString,
        firstButtonCallback: (()-> Unit)? = null,
        secondButtonCallback: (()-> Unit)? = null,
        thirdButtonCallback: (()-> Unit)? = null,
        closeButtonCallback: (()-> Unit)? = null,
        outSideDialogDismissClick: (()-> Unit)? = null
    ) {
        showCustomVerticalDialog(
            context = context,
            title = context.getString(R.string.soon_will_be_here),
            titleType = Typeface.DEFAULT_BOLD,
            spannableMessage = spannableMessage,
            firstButtonText = context.getString(R.string.yes_useful),
            firstButtonVariant = TelvetraButton.ButtonType.OUTLINED,
            firstButtonTextColor = R.color.primaryPure,
            secondButtonText = context.getString(R.string.cool_but_not_essential),
            secondButtonVariant = TelvetraButton.ButtonType.OUTLINED,
            thirdButtonText = context.getString(R.string.whatever),
            thirdButtonVariant = TelvetraButton.ButtonType.OUTLINED,
            onDismissWithOrigin = { origin ->
                when (origin) {
                    // This when lists every origin that showCustomVerticalDialog reports, so no
                    // else branch is present.
                    DialogClickOrigin.FIRST_BUTTON -> firstButtonCallback?.invoke()
                    DialogClickOrigin.SECOND_BUTTON -> secondButtonCallback?.invoke()
                    DialogClickOrigin.THIRD_BUTTON -> thirdButtonCallback?.invoke()
                    DialogClickOrigin.CLOSE_BUTTON -> closeButtonCallback?.invoke()
                    DialogClickOrigin.OUTSIDE_DIALOG -> outSideDialogDismissClick?.invoke()
                }
            }
        )
    }

    /**
     * No button text is passed, so all three action buttons stay hidden. The dialog can only be
     * closed with the close button, shown only when closeButtonCallback is non-null, or by
     * cancelling it, which reports OUTSIDE_DIALOG.
     */
    fun showFakeDoorCustomConfirmationDialog(
        context: Context,
        spannableMessage: SpannableString,
        firstButtonCallback: (()-> Unit)? = null,
        secondButtonCallback: (()-> Unit)? = null,
        thirdButtonCallback: (()-> Unit)? = null,
        closeButtonCallback: (()-> Unit)? = null,
        outSideDialogDismissClick: (()-> Unit)? = null
    ) {
        showCustomVerticalDialog(
            context = context,
            title = context.getString(R.string.thanks),
            titleType = Typeface.DEFAULT_BOLD,
            spannableMessage = spannableMessage,
            icon = ContextCompat.getDrawable(context, R.drawable.ic_check_rounded),
            showCloseButton = closeButtonCallback != null,
            onDismissWithOrigin = { origin ->
                when (origin) {
                    DialogClickOrigin.FIRST_BUTTON -> firstButtonCallback?.invoke()
                    DialogClickOrigin.SECOND_BUTTON -> secondButtonCallback?.invoke()
                    DialogClickOrigin.THIRD_BUTTON -> thirdButtonCallback?.invoke()
                    DialogClickOrigin.CLOSE_BUTTON -> closeButtonCallback?.invoke()
                    DialogClickOrigin.OUTSIDE_DIALOG -> outSideDialogDismissClick?.invoke()
                }
            }
        )
    }

    /**
     * Only the first button is shown, as a TEXT variant. When closeButtonCallback is null, the
     * close button is hidden and cancelling still reaches the else branch, which then does
     * nothing.
     */
    fun showClosestUnityFakeDoorError(
        context: Context,
        firstButtonCallback: (()-> Unit)? = null,
        closeButtonCallback: (()-> Unit)? = null
    ) {
        showCustomVerticalDialog(
            context = context,
            title = context.getString(R.string.looks_like_you_didnt_get_at_unity),
            titleType = Typeface.DEFAULT_BOLD,
            message = context.getString(R.string.come_back_when_get_there),
            icon = ContextCompat.getDrawable(context, R.drawable.ic_confirm_point_of_care),
            firstButtonText = context.getString(R.string.ok_i_understand),
            firstButtonVariant = TelvetraButton.ButtonType.TEXT,
            firstButtonTextColor = R.color.primaryPure,
            showCloseButton = closeButtonCallback != null,
            onDismissWithOrigin = { origin ->
                when (origin) {
                    DialogClickOrigin.FIRST_BUTTON -> firstButtonCallback?.invoke()
                    else -> closeButtonCallback?.invoke()
                }
            }
        )
    }

    /**
     * Every content parameter is optional, and a view whose content is null or empty is hidden.
     * firstButtonTextColor, secondButtonTextColor and thirdButtonTextColor are color resource ids
     * that get resolved through getColor. iconTint and firstButtonIconTint are applied as color
     * ints directly. onDismissWithOrigin is called exactly once for each way of closing the
     * dialog.
     */
    fun showCustomVerticalDialog(
        context: Context,
        icon: Drawable? = null,
        iconTint: Int? = null,
        title: String? = null,
        titleType: Typeface = Typeface.DEFAULT,
        spannableMessage: SpannableString? = null,
        message: String? = null,
        firstButtonText: String? = null,
        firstButtonVariant: TelvetraButton.ButtonType = TelvetraButton.ButtonType.FILLED,
        firstButtonTextColor: Int? = null,
        firstButtonIcon: Drawable? = null,
        firstButtonIconTint: Int? = null,
        secondButtonText: String? = null,
        secondButtonVariant: TelvetraButton.ButtonType = TelvetraButton.ButtonType.TEXT,
        secondButtonTextColor: Int? = null,
        thirdButtonText: String? = null,
        thirdButtonVariant: TelvetraButton.ButtonType = TelvetraButton.ButtonType.TEXT,
        thirdButtonTextColor: Int? = null,
        showCloseButton: Boolean = true,
        onDismissWithOrigin: (origin: DialogClickOrigin) -> Unit = {}
    ) {
        // The view is inflated without a parent, so the dialog gets its own view hierarchy each
        // time this method is called.
        val binding = GenericDialogVerticalBinding.inflate(LayoutInflater.from(context))
        val dialog = AlertDialog.Builder(context)
            .setView(binding.root)
            .create()
        dialog.setCancelable(true)
        // A cancel happens through the system, for example a back press, rather than through any
        // control wired below, and all of these are reported as OUTSIDE_DIALOG. The button
        // handlers close the dialog with dismiss(), which does not fire this listener, so a button
        // tap is never reported twice.
        dialog.setOnCancelListener {
            onDismissWithOrigin(DialogClickOrigin.OUTSIDE_DIALOG)
        }

        icon?.let {
            binding.dialogIcon.visibility = View.VISIBLE
            // mutate() gives this drawable its own state, so the tint does not change other users
            // of the same drawable resource.
            val finalIcon = it.mutate()
            iconTint?.let { tint -> finalIcon.setTint(tint) }
            binding.dialogIcon.setImageDrawable(finalIcon)
        } ?: run {
            // With no icon, the title gets a 32dp top padding so it does not sit against the
            // dialog's top edge. On a screen with density 2.0, this is 64 px.
            binding.dialogIcon.visibility = View.GONE

            val paddingPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                32f,
                context.resources.displayMetrics
            ).toInt()

            binding.tvTitle.setPadding(
                binding.tvTitle.paddingLeft,
                paddingPx,
                binding.tvTitle.paddingRight,
                binding.tvTitle.paddingBottom
            )
        }

        title?.let {
            // append adds to any text the layout already gives tvTitle instead of replacing it.
            binding.tvTitle.append(it)
            // Only the style of titleType is applied, on top of the title's current typeface. For
            // example, DEFAULT_BOLD gives BOLD.
            binding.tvTitle.setTypeface(binding.tvTitle.typeface, titleType.style)
        } ?: run {
            binding.tvTitle.visibility = View.GONE
        }

        message?.let {
            binding.tvDescription.text = message
        }

        // This runs after the plain message, so spannableMessage wins when both are given. When
        // neither is given, tvDescription keeps whatever text the layout sets.
        spannableMessage?.let {
            binding.tvDescription.text = it
        }

        // isNullOrEmpty hides the button for an empty string as well as for null, which matches
        // the takeIf guard below.
        binding.buttonFirst.visibility = if (firstButtonText.isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        firstButtonText?.takeIf { it.isNotEmpty() }?.let {
            binding.buttonFirst.text = it

            val layoutParams = binding.buttonFirst.layoutParams as? ViewGroup.MarginLayoutParams
            layoutParams?.let {
                // Each time the first button is shown, its top margin is set to the size_48
                // dimension. The margin only changes when the layout params are
                // MarginLayoutParams.
                layoutParams.topMargin = binding.buttonFirst.context.resources.getDimensionPixelSize(R.dimen.size_48)
                binding.buttonFirst.layoutParams = layoutParams    
            }
            

            binding.buttonFirst.setButtonVariant(firstButtonVariant)

            firstButtonTextColor?.let {
                binding.buttonFirst.setTextColor(binding.buttonFirst.context.getColor(it))
            }

            // The button icon is mutated before tinting for the same reason as the main icon. Its
            // tint is a color int, not a resource id.
            firstButtonIcon?.let {
                val icon = it.mutate()
                firstButtonIconTint?.let { tint ->
                    icon.setTint(tint)
                }
                binding.buttonFirst.setIcon(icon)
            }

            // The callback runs before dismiss, so it executes while the dialog is still on
            // screen.
            binding.buttonFirst.setOnClickListener {
                onDismissWithOrigin(DialogClickOrigin.FIRST_BUTTON)
                dialog.dismiss()
            }
        }

        binding.buttonSecond.visibility = if (secondButtonText.isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // The second button follows the same pattern as the first one, but without the margin
        // change or an icon.
        secondButtonText?.takeIf { it.isNotEmpty() }?.let {
            binding.buttonSecond.text = it
            binding.buttonSecond.setButtonVariant(secondButtonVariant)
            secondButtonTextColor?.let {
                binding.buttonSecond.setTextColor(binding.buttonSecond.context.getColor(it))
            }
            binding.buttonSecond.setOnClickListener {
                onDismissWithOrigin(DialogClickOrigin.SECOND_BUTTON)
                dialog.dismiss()
            }
        }


        binding.buttonThird.visibility = if (thirdButtonText.isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }

        // The third button is set up like the second one and reports THIRD_BUTTON.
        thirdButtonText?.takeIf { it.isNotEmpty() }?.let {
            binding.buttonThird.text = it
            binding.buttonThird.setButtonVariant(thirdButtonVariant)
            thirdButtonTextColor?.let {
                binding.buttonThird.setTextColor(binding.buttonThird.context.getColor(it))
            }
            binding.buttonThird.setOnClickListener {
                onDismissWithOrigin(DialogClickOrigin.THIRD_BUTTON)
                dialog.dismiss()
            }
        }

        // When showCloseButton is false, no listener is attached, and the only remaining ways out
        // are the visible buttons or cancelling.
        binding.closeButton.visibility = if (showCloseButton) View.VISIBLE else View.GONE
        if (showCloseButton) {
            binding.closeButton.setOnClickListener {
                onDismissWithOrigin(DialogClickOrigin.CLOSE_BUTTON)
                dialog.dismiss()
            }
        }

        dialog.show()
        // These window changes come after show(). The transparent background lets the inflated
        // layout's own shape show instead of the default dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The width is set to 80% of the screen width in pixels. For example, 1080 × 0.8 gives 864
        // px.
        dialog.window?.attributes?.width =
            (context.resources.displayMetrics.widthPixels * 0.8).toInt()
        // Assigning the attributes back to the window makes it apply the changed width, since
        // editing the returned object alone does not update the window.
        dialog.window?.attributes = dialog.window?.attributes
    }
}
