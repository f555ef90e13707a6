/*
 * Builds and shows one-off custom dialogs from view-binding layouts. Every function follows the
 * same path: it inflates its layout, wraps the root in an AlertDialog from the given context, and
 * fills in the icon and texts. It then wires each button to run the caller's listener or lambda
 * before dismissing, shows the dialog and makes the window background transparent. No state is
 * shared between calls; each call creates a new dialog, and the buttons only reach the caller
 * through the listener object or lambdas passed in.
 */
package br.com.norleno.core.utils

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import br.com.norleno.core.R
import br.com.norleno.core.databinding.DialogCustomBinding
import br.com.norleno.core.databinding.DialogErrorBinding
import br.com.norleno.core.databinding.DialogGenericErrorBinding
import br.com.norleno.core.databinding.DialogLocationBinding
import br.com.norleno.core.databinding.DialogRestrictionBinding
import br.com.norleno.core.databinding.DialogVerticalButtonsBinding

object DialogUtils {

    /**
     * Each callback has an empty default body, so callers override only the buttons they care
     * about; the spannable and custom dialogs use the left and right callbacks, while the simple
     * and generic error dialogs use onSimpleBtnClick.
     */
    interface DialogListener {
        fun onBtnLeftClick() {}
        fun onBtnRightClick() {}
        fun onSimpleBtnClick() {}
    }

    /**
     * Shows a dialog with an icon, title, plain-text message and left and right buttons. The left
     * button reaches the listener only when btnLeftText has visible text.
     */
    fun showCustomDialog(
        context: Context,
        icon: Drawable?,
        title: String,
        message: String,
        btnLeftText: String? = null,
        btnRightText: String,
        hasCloseButton: Boolean = false,
        isColorPrimary: Boolean = true,
        listener: DialogListener
    ) {
        val inflater = LayoutInflater.from(context)
        val binding = DialogCustomBinding.inflate(inflater)

        val builder = AlertDialog.Builder(context)
        builder.setView(binding.root)

        // The dialog is created before any click handler is set, so each handler's lambda can
        // capture it and dismiss it.
        val dialog = builder.create()

        binding.alertDialogIcon.setImageDrawable(icon)

        // SRC_IN keeps the icon's shape and alpha but replaces its colors with primaryPure; when
        // isColorPrimary is false, the drawable keeps its own colors.
        if (isColorPrimary) {
            binding.alertDialogIcon.setColorFilter(
                ContextCompat.getColor(context, R.color.primaryPure),
                PorterDuff.Mode.SRC_IN
            )
        }

        binding.alertDialogTitle.text = title
        binding.alertDialogMessage.text = message

        // A null or blank btnLeftText, for example "  ", leaves the layout's own button text in
        // place, and the button only dismisses without calling onBtnLeftClick.
        if (btnLeftText.isNullOrBlank()) {
            binding.btnLeft.setOnClickListener {
                dialog.dismiss()
            }
        } else {
            binding.btnLeft.text = btnLeftText
            binding.btnLeft.setOnClickListener {
                // The callback runs before dismiss, so it executes while the dialog is still
                // showing.
                listener.onBtnLeftClick()
                dialog.dismiss()
            }
        }

        binding.btnRight.text = btnRightText
        binding.btnRight.setOnClickListener {
            listener.onBtnRightClick()
            dialog.dismiss()
        }

        // The close icon is only made visible and wired when requested; otherwise it keeps
        // whatever visibility the layout gives it.
        if (hasCloseButton) {
            binding.dialogClose.visibility = View.VISIBLE
            binding.dialogClose.setOnClickListener {
                dialog.dismiss()
            }
        }

        dialog.show()
        // A transparent window background lets only the custom layout's own drawing show, instead
        // of the default dialog frame behind it.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Works like showCustomDialog, but takes a styled message and an optional left-button text
     * color.
     */
    fun showCustomSpannableDialog(
        context: Context,
        icon: Drawable?,
        title: String,
        message: SpannableString? = null,
        btnLeftText: String? = null,
        btnRightText: String,
        hasCloseButton: Boolean = false,
        isColorPrimary: Boolean = true,
        btnLeftColor: Int? = null,
        listener: DialogListener
    ) {
        val inflater = LayoutInflater.from(context)
        val binding = DialogCustomBinding.inflate(inflater)

        val builder = AlertDialog.Builder(context)
        builder.setView(binding.root)

        val dialog = builder.create()

        binding.alertDialogIcon.setImageDrawable(icon)

        if (isColorPrimary) {
            binding.alertDialogIcon.setColorFilter(
                ContextCompat.getColor(context, R.color.primaryPure),
                PorterDuff.Mode.SRC_IN
            )
        }

        binding.alertDialogTitle.text = title
        // The message is appended rather than assigned, so its spans are kept and it follows any
        // text already in the layout's view; a null message leaves that view untouched.
        if (message != null)
            binding.alertDialogMessage.append(message)

        if (btnLeftText.isNullOrBlank()) {
            binding.btnLeft.setOnClickListener {
                dialog.dismiss()
            }
        } else {
            // btnLeftColor is a color resource id resolved through ContextCompat.getColor, not a
            // color value, and it is only applied when a left text is given.
            if (btnLeftColor != null)
                binding.btnLeft.setTextColor(
                    ContextCompat.getColor(
                        context,
                        btnLeftColor
                    )
                )
            binding.btnLeft.text = btnLeftText
            binding.btnLeft.setOnClickListener {
                listener.onBtnLeftClick()
                dialog.dismiss()
            }
        }

        binding.btnRight.text = btnRightText
        binding.btnRight.setOnClickListener {
            listener.onBtnRightClick()
            dialog.dismiss()
        }

        if (hasCloseButton) {
            binding.dialogClose.visibility = View.VISIBLE
            binding.dialogClose.setOnClickListener {
                dialog.dismiss()
            }
        }

        dialog.show()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Shows a single-button dialog using the error layout. Every argument is optional, and each
     * null one leaves the layout's default icon or text.
     */
    fun showCustomSimpleDialog(
        context: Context,
        icon: Drawable? = null,
        title: String? = null,
        message: String? = null,
        btnText: String? = null,
        listener: DialogListener? = null
    ) {
        val inflater = LayoutInflater.from(context)
        val binding = DialogErrorBinding.inflate(inflater)

        val builder = AlertDialog.Builder(context)
        builder.setView(binding.root)

        val dialog = builder.create()

        if (icon != null) {
            binding.errorDialogIcon.setImageDrawable(icon)
        }

        if (title != null)
            binding.errorDialogTitle.text = title
        if (message != null)
            binding.errorDialogMessage.text = message
        if (btnText != null)
            binding.btnDismiss.text = btnText

        binding.btnDismiss.setOnClickListener {
            // With no listener, the button still dismisses the dialog.
            listener?.onSimpleBtnClick()
            dialog.dismiss()
        }

        dialog.show()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Shows a single-button error dialog that also has a close icon. The close icon and the button
     * report to separate listeners, but both through onSimpleBtnClick, so a caller tells them
     * apart by passing different objects.
     */
    fun showCustomGenericErrorDialog(
        context: Context,
        icon: Drawable? = null,
        title: String? = null,
        message: String? = null,
        btnText: String? = null,
        listener: DialogListener? = null,
        closeListener: DialogListener? = null
    ) {
        val inflater = LayoutInflater.from(context)
        val binding = DialogGenericErrorBinding.inflate(inflater)

        val builder = AlertDialog.Builder(context)
        builder.setView(binding.root)

        val dialog = builder.create()

        if (icon != null) {
            binding.errorDialogIcon.setImageDrawable(icon)
        }

        if (title != null)
            binding.errorDialogTitle.text = title
        if (message != null)
            binding.errorDialogMessage.text = message
        if (btnText != null)
            binding.btnDismiss.text = btnText

        // Tapping the close icon notifies only closeListener, never listener, and then dismisses.
        binding.errorDialogCloseIcon.setOnClickListener {
            closeListener?.onSimpleBtnClick()
            dialog.dismiss()
        }

        binding.btnDismiss.setOnClickListener {
            listener?.onSimpleBtnClick()
            dialog.dismiss()
        }

        dialog.show()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Shows a restriction dialog with a styled title and message, one action button and a close
     * button, each running its own lambda before dismissing.
     */
    fun showCustomRestrictionDialog(
        context: Context,
        icon: Drawable? = null,
        title: SpannableString,
        message: SpannableString,
        buttonText: String,
        buttonCloseCallback: () -> Unit,
        buttonCallback: () -> Unit
    ) {
        val inflater = LayoutInflater.from(context)
        val binding = DialogRestrictionBinding.inflate(inflater)

        val builder = AlertDialog.Builder(context)
        builder.setView(binding.root)

        val dialog = builder.create()

        if (icon != null) {
            binding.dialogIcon.setImageDrawable(icon)
        }

        // Appending keeps the spans of the styled title and description.
        binding.tvTitle.append(title)
        binding.tvDescription.append(message)
        binding.btCac.text = buttonText

        binding.btCac.setOnClickListener {
            buttonCallback.invoke()
            dialog.dismiss()
        }

        binding.btClose.setOnClickListener {
            buttonCloseCallback.invoke()
            dialog.dismiss()
        }

        dialog.show()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Shows a location dialog where isPermissionDialog picks which of two button styles carries
     * the text and callback, and hides the other.
     */
    fun showCustomLocationDialog(
        context: Context,
        icon: Drawable? = null,
        title: SpannableString,
        message: SpannableString,
        buttonText: String,
        isPermissionDialog: Boolean = false,
        buttonCallback: () -> Unit
    ) {
        val inflater = LayoutInflater.from(context)
        val binding = DialogLocationBinding.inflate(inflater)

        val builder = AlertDialog.Builder(context)
        builder.setView(binding.root)

        val dialog = builder.create()

        if (icon != null) {
            binding.dialogIcon.setImageDrawable(icon)
        }

        binding.tvTitle.append(title)
        binding.tvDescription.append(message)

        // For example, true shows the filled-background button with buttonText and hides the plain
        // one; false does the reverse, so exactly one action button is visible.
        if (isPermissionDialog) {
            binding.btFilledBackground.text = buttonText
            binding.btFilledBackground.setOnClickListener {
                buttonCallback.invoke()
                dialog.dismiss()
            }

            binding.btNoBackground.visibility = View.GONE
            binding.btFilledBackground.visibility = View.VISIBLE
        } else {
            binding.btNoBackground.text = buttonText
            binding.btNoBackground.setOnClickListener {
                buttonCallback.invoke()
                dialog.dismiss()
            }

            binding.btFilledBackground.visibility = View.GONE
            binding.btNoBackground.visibility = View.VISIBLE
        }

        // The close button only dismisses; buttonCallback is not run.
        binding.btClose.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Shows a dialog with two stacked action buttons, each running its own lambda before
     * dismissing, plus a close button.
     */
    fun showCustomVerticalButtonsDialog(
        context: Context,
        icon: Drawable? = null,
        title: SpannableString,
        message: SpannableString,
        firstButtonText: String,
        firstButtonCallback: () -> Unit,
        secondButtonText: String,
        secondButtonCallback: () -> Unit
    ) {
        val inflater = LayoutInflater.from(context)
        val binding = DialogVerticalButtonsBinding.inflate(inflater)

        val builder = AlertDialog.Builder(context)
        builder.setView(binding.root)

        val dialog = builder.create()

        if (icon != null) {
            binding.dialogIcon.setImageDrawable(icon)
        }

        binding.tvTitle.append(title)
        binding.tvDescription.append(message)
        binding.buttonFirst.text = firstButtonText

        binding.buttonFirst.setOnClickListener {
            firstButtonCallback.invoke()
            dialog.dismiss()
        }

        binding.buttonSecond.text = secondButtonText

        binding.buttonSecond.setOnClickListener {
            secondButtonCallback.invoke()
            dialog.dismiss()
        }

        // Closing runs neither callback, so a caller cannot tell a close from the dialog simply
        // going away.
        binding.btClose.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

}
