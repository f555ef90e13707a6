/*
 * Builds and shows the results module's modal dialogs. Each one inflates a binding-backed layout,
 * places it in an AlertDialog, shows it and then makes the window background transparent, so the
 * layout's own shape is what appears. The preset entry points fill in resource strings and icons
 * and then hand off to showCustomDialog, showResultsAlert or the core module's spannable dialog.
 * Clicks reach callers through DialogListener or lambdas, and every wired button dismisses the
 * dialog, after running its callback where it has one. No state is kept between calls, so each
 * call creates a fresh dialog.
 */
package br.com.telvetra.resultados.utils

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import br.com.telvetra.resultados.ResultSettings
import br.com.telvetra.resultados.databinding.DialogAlertResultBinding
import br.com.telvetra.resultados.databinding.DialogAllowAccessResultsBinding
import br.com.telvetra.resultados.databinding.DialogCustomResultsBinding
import br.com.telvetra.resultados.databinding.DialogResultCustomBinding
import br.com.norleno.core.R
import br.com.norleno.core.utils.getSpannableDescription

object DialogUtils {

    /**
     * All three methods default to no-ops, so a caller overrides only the clicks it needs. Which
     * method fires depends on the dialog: showResultsAlert calls onButtonClick, showCustomDialog
     * calls the left and right ones, and showAllowAccessDialog calls only onBtnRightClick.
     */
    interface DialogListener {
        fun onButtonClick() = Unit
        fun onBtnLeftClick() = Unit
        fun onBtnRightClick() = Unit
    }

    /**
     * Takes the core module's DialogListener type rather than the one declared here, because it
     * delegates to the core showCustomSpannableDialog, which receives an icon and a custom colour
     * for the left button.
     */
    fun showPermissionDisclosure(
        context: Context,
        listener: br.com.norleno.core.utils.DialogUtils.DialogListener
    ) {
        br.com.norleno.core.utils.DialogUtils.showCustomSpannableDialog(
            context = context,
            icon = ResultSettings.icPermission,
            title = context.getString(R.string.permission_share_pdf_title),
            message = context.getString(R.string.permission_share_pdf_msg).getSpannableDescription(context),
            btnLeftText = context.getString(R.string.permission_button_not_now),
            btnRightText = context.getString(R.string.permission_button_agree),
            btnLeftColor = br.com.telvetra.resultados.R.color.cancelled_button,
            listener = listener
        )
    }

    /**
     * Uses the same title and message as the disclosure, but as plain strings, with no icon and
     * with labels for the settings buttons.
     */
    fun showPermissionSettings(context: Context, listener: DialogUtils.DialogListener) {
        showCustomDialog(
            context = context,
            icon = null,
            title = context.getString(R.string.permission_share_pdf_title),
            message = context.getString(R.string.permission_share_pdf_msg),
            btnLeftText = context.getString(R.string.permission_settings_not_now),
            btnRightText = context.getString(R.string.permission_settings_go),
            hasCloseButton = false,
            isCancelable = true,
            listener
        )
    }

    fun showImageExamAlert(context: Context, listener: DialogListener) {
        showResultsAlert(
            context,
            icon = br.com.telvetra.resultados.R.drawable.ic_see_image_alert,
            title = context.getString(br.com.telvetra.resultados.R.string.result_image_modal_title),
            msg = context.getString(br.com.telvetra.resultados.R.string.result_image_modal_msg),
            button = context.getString(br.com.telvetra.resultados.R.string.modal_ok_undestood),
            isCancelable = false,
            listener
        )
    }

    /**
     * Passing null for btnLeftText leaves the left button's layout text in place and makes that
     * button only dismiss, without calling the listener.
     */
    fun showModal(context: Context, listener: DialogListener) {
        showCustomDialog(
            context = context,
            icon = null,
            title = context.getString(br.com.telvetra.resultados.R.string.result_modal_title),
            message = context.getString(br.com.telvetra.resultados.R.string.result_modal_description),
            btnLeftText = null,
            btnRightText = context.getString(br.com.telvetra.resultados.R.string.result_modal_right_button),
            hasCloseButton = false,
            isCancelable = true,
            listener
        )
    }

    /**
     * The icon view is hidden when icon is null. A null or blank btnLeftText keeps the left
     * button's layout text and makes it only dismiss; otherwise it shows the text and calls
     * onBtnLeftClick before dismissing. The close button is shown and wired only when
     * hasCloseButton is true.
     */
    fun showCustomDialog(
        context: Context,
        icon: Drawable?,
        title: String,
        message: String,
        btnLeftText: String? = null,
        btnRightText: String,
        hasCloseButton: Boolean = false,
        isCancelable: Boolean = true,
        listener: DialogListener
    ) {
        val binding = DialogResultCustomBinding.inflate(LayoutInflater.from(context))
        binding.alertDialogIcon.visibility = if (icon != null) View.VISIBLE else View.GONE
        binding.alertDialogIcon.setImageDrawable(icon)
        binding.alertDialogTitle.text = title
        binding.alertDialogMessage.text = message
        val builder = AlertDialog.Builder(context)
        builder.setView(binding.root)
        val dialog = builder.create()
        // The window is read before show and may be null, so the background is set through a safe
        // call.
        val window = dialog.window
        dialog.show()
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(isCancelable)

        if (btnLeftText.isNullOrBlank()) {
            binding.btnLeft.setOnClickListener {
                dialog.dismiss()
            }
        } else {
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
    }

    /**
     * Every parameter except context is optional. The icon, title, description and button text go
     * to the layout's data-binding variables. The dialog is never cancelable, so it closes only
     * through its close, secondary or action button.
     */
    fun showCustomDialogResults(
        context: Context,
        @DrawableRes icon: Int? = null,
        title: String? = null,
        description: String? = null,
        button: String? = null,
        buttonActionString: String? = null,
        showBtnClose: Boolean? = true,
        buttonAction: () -> Unit = {},
        buttonSecondary: () -> Unit = {}
    ) {
        val binding = DialogCustomResultsBinding.inflate(LayoutInflater.from(context))
        binding.setIconImage(icon)
        binding.setTitleText(title)
        binding.setDescriptionText(description)
        binding.setButtonText(button)
        binding.setIsPrimaryEnable(buttonActionString != null)
        // A showBtnClose of null or false gives INVISIBLE, so the button keeps its space in the
        // layout.
        binding.btClose.visibility=if(showBtnClose==true) View.VISIBLE else View.INVISIBLE
        // The primary action is enabled exactly when buttonActionString is non-null, and that
        // string replaces the action button's text.
        buttonActionString?.let {
            binding.setIsPrimaryEnable(true)
            binding.btnAction.text = it
        }

        val builder = AlertDialog.Builder(context)
        builder.setView(binding.root)
        val dialog = builder.create()
        val window = dialog.window
        dialog.show()
        // Runs after show and sets the width to 80% of the screen width with a wrap-content
        // height. For example, a 1080 px wide screen gives a dialog 864 px wide.
        dialog.setSize(context)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(false)

        binding.btClose.setOnClickListener {
            dialog.dismiss()
        }

        binding.btnSecondary.setOnClickListener {
            buttonSecondary.invoke()
            dialog.dismiss()
        }

        binding.btnAction.setOnClickListener {
            buttonAction.invoke()
            dialog.dismiss()
        }
    }

    /**
     * The cancelable flag is left at the builder default. OK reports onBtnRightClick, and the
     * close button dismisses without calling the listener.
     */
    fun showAllowAccessDialog(context: Context, listener: DialogListener){
        val binding = DialogAllowAccessResultsBinding.inflate(LayoutInflater.from(context))
        val builder = AlertDialog.Builder(context)
        builder.setView(binding.root)
        val dialog = builder.create()
        val window = dialog.window
        dialog.show()
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        binding.btnClose.setColorFilter(
            ContextCompat.getColor(
                context,
                br.com.telvetra.resultados.R.color.neutralGray
            ), PorterDuff.Mode.SRC_IN
        )
        // The builder starts empty, so start is 0 and the bold span covers only the success
        // heading. SPAN_INCLUSIVE_EXCLUSIVE does not extend the span over text appended at its
        // end, so the message added next stays regular weight.
        val sb = SpannableStringBuilder()
        val span = StyleSpan(Typeface.BOLD)
        val start = sb.length
        sb.append(context.getString(br.com.telvetra.resultados.R.string.modal_allow_success))
        sb.setSpan(span, start, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        sb.append(context.getString(br.com.telvetra.resultados.R.string.modal_allow_success_msg))

        binding.dialogMessage.text = sb

        binding.btnOk.setOnClickListener {
            listener.onBtnRightClick()
            dialog.dismiss()
        }

        binding.btnClose.setOnClickListener {
            dialog.dismiss()
        }

    }

    /**
     * The OK and close buttons both call onButtonClick, so a caller cannot tell which one was
     * pressed. The close icon is tinted neutral gray with SRC_IN, which replaces its colours while
     * keeping its alpha.
     */
    private fun showResultsAlert(
        context: Context,
        @DrawableRes icon: Int,
        title: String,
        msg: String,
        button: String,
        isCancelable: Boolean,
        listener: DialogListener
    ) {
        val binding = DialogAlertResultBinding.inflate(LayoutInflater.from(context))
        val builder = AlertDialog.Builder(context)
        builder.setView(binding.root)
        val dialog = builder.create()
        dialog.show()
        dialog.setCancelable(isCancelable)
        val window = dialog.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        binding.btnClose.setColorFilter(
            ContextCompat.getColor(
                context,
                br.com.telvetra.resultados.R.color.neutralGray
            ), PorterDuff.Mode.SRC_IN
        )
        binding.alertDialogIcon.setImageResource(icon)
        binding.setAlertTitle(title)
        binding.setAlertMessage(msg)
        binding.setButtonText(button)

        binding.btnOk.setOnClickListener {
            listener.onButtonClick()
            dialog.dismiss()
        }
        binding.btnClose.setOnClickListener {
            listener.onButtonClick()
            dialog.dismiss()
        }

    }

    /**
     * This extension is declared inside the object, so it can be called only within the scope of
     * DialogUtils. If the dialog has no window, nothing happens.
     */
    fun AlertDialog.setSize(context: Context) {
        window?.setLayoutSize(WindowManager.LayoutParams.WRAP_CONTENT, context)
    }

    /**
     * The width is widthPixels times 0.80, truncated toward zero; for example, 1000 px gives 800.
     * The height is passed through unchanged.
     */
    private fun Window.setLayoutSize(
        height: Int,
        context: Context
    ) {
        val displayMetrics = context.resources.displayMetrics
        val width = (displayMetrics.widthPixels * 0.80).toInt()
        setLayout(width, height)
    }

}
