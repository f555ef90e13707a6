/*
 * Builds and shows the login flow's modal dialogs from three inflated layouts. Each public method
 * only picks an icon, string resources and button labels, then hands them to one of three private
 * builders. showCustomDialog handles two-button dialogs wired to a DialogListener,
 * showCustomSimpleDialog handles one-button dialogs with an optional callback, and
 * showCustomTokenAlertDialog handles the token alerts. Every builder inflates a fresh binding,
 * creates an AlertDialog with a transparent window, shows it, and wires buttons so each click
 * dismisses the dialog after any callback runs. Nothing is kept between calls, so each call shows
 * a new dialog.
 */
package br.com.norleno.login.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.ContextCompat.getDrawable
import br.com.norleno.login.R
import br.com.norleno.login.databinding.DialogLoginCustomBinding
import br.com.norleno.login.databinding.DialogLoginErrorBinding
import br.com.norleno.login.databinding.LayoutDialogTokenAlertBinding

internal object DialogUtils {
    /**
     * Callback for two-button dialogs. onBtnLeftClick has an empty default, so callers whose
     * dialog has no left action need only implement onBtnRightClick. In the token alerts the left
     * callback belongs to the receive-code button and the right one to the close button.
     */
    interface DialogListener {
        fun onBtnLeftClick() {}

        fun onBtnRightClick()
    }

    /**
     * No title is passed, so the title view keeps its layout text, and the single button only
     * dismisses.
     */
    fun requestFailed(context: Context) {
        showCustomSimpleDialog(
            context = context,
            icon = getDrawable(context, R.drawable.ic_service_error_modal),
            message = context.getString(R.string.sending_error_message),
            btnText = context.getString(R.string.try_again)
        )
    }

    /**
     * Left cancels and right leads to contact; both notify the listener before the dialog closes,
     * and no close icon is shown.
     */
    fun duplicateRegisterError(context: Context, listener: DialogListener) {
        showCustomDialog(
            context = context,
            icon = getDrawable(context, R.drawable.ic_service_error_modal),
            title = context.getString(R.string.duplicate_register_error_title),
            message = context.getString(R.string.duplicate_register_error_msg),
            btnLeftText = context.getString(R.string.cancel),
            btnRightText = context.getString(R.string.btn_contact_us),
            hasCloseButton = false,
            listener = listener
        )
    }

    /**
     * onSendTagAnalytics runs only when the button is tapped. Closing with back or an outside tap
     * skips it, since AlertDialog is cancelable by default and only the button listener invokes
     * it. Null means no callback.
     */
    fun noConnection(context: Context, onSendTagAnalytics: (() -> Unit)? = null) {
        showCustomSimpleDialog(
            context = context,
            icon = getDrawable(context, R.drawable.ic_no_connection_modal),
            title = context.getString(R.string.no_internet_title_fail),
            message = context.getString(R.string.no_internet_message),
            btnText = context.getString(R.string.try_again_new),
        ) {
            onSendTagAnalytics?.invoke()
        }
    }

    fun verificationError(context: Context) {
        showCustomSimpleDialog(
            context = context,
            icon = getDrawable(context, R.drawable.ic_service_error_modal),
            message = context.getString(R.string.verification_error_message),
            btnText = context.getString(R.string.try_again)
        )
    }

    /**
     * No btnAction is passed, so the receive-code button keeps its layout label, and its tap
     * reaches listener.onBtnLeftClick.
     */
    fun tokenAlertError(
        context: Context,
        listener: DialogListener
    ) {
        showCustomTokenAlertDialog(
            context = context,
            icon = getDrawable(context, R.drawable.ic_warning),
            title = context.getString(R.string.validate_token_v2_error_alert_title),
            message = context.getString(R.string.validate_token_v2_error_alert_subtitle),
            btnText = context.getString(R.string.validate_token_v2_error_alert_close_button),
            listener = listener
        )
    }

    /**
     * Same layout and close label as tokenAlertError; only the title and subtitle differ.
     */
    fun tokenAlertExpired(
        context: Context,
        listener: DialogListener
    ) {
        showCustomTokenAlertDialog(
            context = context,
            icon = getDrawable(context, R.drawable.ic_warning),
            title = context.getString(R.string.validate_token_v2_expired_alert_title),
            message = context.getString(R.string.validate_token_v2_expired_alert_subtitle),
            btnText = context.getString(R.string.validate_token_v2_error_alert_close_button),
            listener = listener
        )
    }

    /**
     * The continue button only dismisses; nothing is reported back to the caller.
     */
    fun successUserCreated(context: Context) {
        showCustomSimpleDialog(
            context = context,
            icon = getDrawable(context, R.drawable.ic_check_success),
            message = context.getString(R.string.prospect_success),
            btnText = context.getString(R.string.btn_continue),
        )
    }

    fun successForgotPassword(context: Context) {
        showCustomSimpleDialog(
            context = context,
            icon = getDrawable(context, R.drawable.ic_check_success),
            message = context.getString(R.string.get_link_to_get_new_pass),
            btnText = context.getString(R.string.btn_continue),
        )
    }

    /**
     * btnLeftText is null, so the left button keeps its layout label and only dismisses without
     * calling onBtnLeftClick; only the right button reaches the listener.
     */
    fun updateYourData(context: Context, listener: DialogListener) {
        showCustomDialog(
            context = context,
            icon = getDrawable(context, R.drawable.ic_form_fail),
            title = context.getString(R.string.we_need_to_update_your_data),
            message = context.getString(R.string.continue_to_talk_with_attendant),
            btnLeftText = null,
            btnRightText = context.getString(R.string.btn_continue),
            hasCloseButton = false,
            listener = listener
        )
    }

    /**
     * Shares message, buttons and listener wiring with updateYourData; only the icon and title
     * differ.
     */
    fun contactUs(context: Context, listener: DialogListener) {
        showCustomDialog(
            context = context,
            icon = getDrawable(context, R.drawable.ic_chat),
            title = context.getString(R.string.we_will_help_you),
            message = context.getString(R.string.continue_to_talk_with_attendant),
            btnLeftText = null,
            btnRightText = context.getString(R.string.btn_continue),
            hasCloseButton = false,
            listener = listener
        )
    }

    /**
     * Only dialog here with hasCloseButton true. The close icon dismisses without calling the
     * listener, while the left and right buttons both notify it.
     */
    fun forgotPassword(context: Context, listener: DialogListener) {
        showCustomDialog(
            context = context,
            icon = getDrawable(context, R.drawable.ic_forgot_dialog),
            title = context.getString(R.string.forgot_password_question),
            message = context.getString(R.string.forgot_password_detail),
            btnLeftText = context.getString(R.string.login_cpf),
            btnRightText = context.getString(R.string.recover_password),
            hasCloseButton = true,
            listener = listener
        )
    }

    /**
     * Single action on the right; the left button just closes the dialog.
     */
    fun signUp(context: Context, listener: DialogListener) {
        showCustomDialog(
            context = context,
            icon = getDrawable(context, R.drawable.ic_health_care),
            title = context.getString(R.string.my_first_access),
            message = context.getString(R.string.press_continue_to_sign_up),
            btnLeftText = null,
            btnRightText = context.getString(R.string.btn_continue),
            hasCloseButton = false,
            listener = listener
        )
    }

    fun firstAccessSignUp(context: Context, listener: DialogListener) {
        showCustomDialog(
            context = context,
            icon = getDrawable(context, R.drawable.ic_forgot_dialog),
            title = context.getString(R.string.is_first_access),
            message = context.getString(R.string.check_data_or_sign_up),
            btnLeftText = null,
            btnRightText = context.getString(R.string.btn_continue),
            hasCloseButton = false,
            listener = listener
        )
    }

    /**
     * Unlike firstAccessSignUp, this has a left try-again action, so onBtnLeftClick is called for
     * it.
     */
    fun firstAccessSignUpV2(context: Context, listener: DialogListener) {
        showCustomDialog(
            context = context,
            icon = getDrawable(context, R.drawable.ic_service_error_modal),
            title = context.getString(R.string.is_first_access),
            message = context.getString(R.string.check_data_or_sign_up_v2),
            btnLeftText = context.getString(R.string.try_again_v2),
            btnRightText = context.getString(R.string.first_access),
            hasCloseButton = false,
            listener = listener
        )
    }

    fun firstAccessContactUs(context: Context, listener: DialogListener) {
        showCustomDialog(
            context = context,
            icon = getDrawable(context, R.drawable.ic_forgot_dialog),
            title = context.getString(R.string.is_first_access),
            message = context.getString(R.string.continue_to_talk_with_attendant),
            btnLeftText = null,
            btnRightText = context.getString(R.string.btn_continue),
            hasCloseButton = false,
            listener = listener
        )
    }

    /**
     * Left cancels and right retries; answerBlockError uses the same layout but swaps the retry
     * for contact us.
     */
    fun answerError(context: Context, listener: DialogListener) {
        showCustomDialog(
            context = context,
            icon = getDrawable(context, R.drawable.ic_answer_error),
            title = context.getString(R.string.recovery_access_quiz_error_title),
            message = context.getString(R.string.recovery_access_quiz_error_msg),
            btnLeftText = context.getString(R.string.cancel),
            btnRightText = context.getString(R.string.try_again),
            hasCloseButton = false,
            listener = listener
        )
    }

    fun answerBlockError(context: Context, listener: DialogListener) {
        showCustomDialog(
            context = context,
            icon = getDrawable(context, R.drawable.ic_answer_error),
            title = context.getString(R.string.recovery_access_quiz_block_error_title),
            message = context.getString(R.string.recovery_access_quiz_block_error_msg),
            btnLeftText = context.getString(R.string.cancel),
            btnRightText = context.getString(R.string.btn_contact_us),
            hasCloseButton = false,
            listener = listener
        )
    }

    fun forgotPasswordV2(context: Context, listener: DialogListener) {
        showCustomDialog(
            context = context,
            icon = getDrawable(context, R.drawable.ic_service_error_modal),
            title = context.getString(R.string.forgot_password_modal_title),
            message = context.getString(R.string.forgot_password_modal_msg),
            btnLeftText = context.getString(R.string.forgot_password_modal_go_cpf),
            btnRightText = context.getString(R.string.forgot_password_modal_recovery_password),
            hasCloseButton = false,
            listener = listener
        )
    }

    /**
     * Only the right button reaches the listener; the left one only dismisses.
     */
    fun checkEmail(context: Context, listener: DialogListener) {
        showCustomDialog(
            context = context,
            icon = getDrawable(context, R.drawable.ic_sent_email),
            title = context.getString(R.string.check_email_modal_title),
            message = context.getString(R.string.check_email_modal_msg),
            btnLeftText = null,
            btnRightText = context.getString(R.string.check_email_modal_btn),
            hasCloseButton = false,
            listener = listener
        )
    }

    /**
     * The button reuses the check-email label resource; tapping it only dismisses.
     */
    fun socialNameWarning(context: Context) {
        showCustomSimpleDialog(
            context = context,
            icon = getDrawable(context, R.drawable.ic_more_info_big),
            title = context.getString(R.string.social_name_tip_title),
            message = context.getString(R.string.social_name_tip_msg),
            btnText = context.getString(R.string.check_email_modal_btn)
        )
    }

    fun genderWarning(context: Context) {
        showCustomSimpleDialog(
            context = context,
            icon = getDrawable(context, R.drawable.ic_more_info_big),
            title = context.getString(R.string.gender_tip_title),
            message = context.getString(R.string.gender_tip_msg),
            btnText = context.getString(R.string.check_email_modal_btn)
        )
    }

    /**
     * Two-button builder in which title, message and btnRightText are required. Views are filled
     * before show and listeners are set after it. A tap on either button calls the listener first
     * and then dismisses, so the listener runs while the dialog is still on screen.
     */
    private fun showCustomDialog(
        context: Context,
        icon: Drawable?,
        title: String,
        message: String,
        btnLeftText: String? = null,
        btnRightText: String,
        hasCloseButton: Boolean = false,
        listener: DialogListener
    ) {
        // A new binding per call, so each dialog owns its own views and click listeners.
        val binding = DialogLoginCustomBinding.inflate(LayoutInflater.from(context))
        binding.alertDialogIcon.setImageDrawable(icon)
        binding.alertDialogTitle.text = title
        binding.alertDialogMessage.text = message
        val dialog = AlertDialog.Builder(context).setView(binding.root).create()
        // Transparent window so the layout's own background shape is visible
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
        // Without a left button text, the left button only closes the dialog
        if (!btnLeftText.isNullOrBlank()) {
            binding.btnLeft.text = btnLeftText
            // The primary colour is applied only when a left label is given; a dismiss-only left
            // button keeps the layout's text colour.
            binding.btnLeft.setTextColor(ContextCompat.getColor(context, R.color.primaryPure))
            binding.btnLeft.setOnClickListener {
                listener.onBtnLeftClick()
                dialog.dismiss()
            }
        } else {
            binding.btnLeft.setOnClickListener { dialog.dismiss() }
        }
        binding.btnRight.text = btnRightText
        binding.btnRight.setOnClickListener {
            listener.onBtnRightClick()
            dialog.dismiss()
        }
        // When false, dialogClose keeps the visibility its layout gives it and gets no listener.
        if (hasCloseButton) {
            binding.dialogClose.visibility = View.VISIBLE
            binding.dialogClose.setOnClickListener { dialog.dismiss() }
        }
    }

    /**
     * One-button builder where every argument may be null. A null argument leaves the matching
     * view as the layout defines it, so callers pass only what they set. For example,
     * verificationError passes no title.
     */
    private fun showCustomSimpleDialog(
        context: Context,
        icon: Drawable? = null,
        title: String? = null,
        message: String? = null,
        btnText: String? = null,
        onSendTagAnalytics: (() -> Unit)? = null
    ) {
        val binding = DialogLoginErrorBinding.inflate(LayoutInflater.from(context))
        icon?.let { binding.alertDialogIcon.setImageDrawable(it) }
        title?.let { binding.alertDialogTitle.text = it }
        message?.let { binding.alertDialogMessage.text = it }
        btnText?.let { binding.btnDismiss.text = it }
        val dialog = AlertDialog.Builder(context).setView(binding.root).create()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
        binding.btnDismiss.setOnClickListener {
            // The callback runs before dismiss, so it fires exactly once per tap on the button.
            onSendTagAnalytics?.invoke()
            dialog.dismiss()
        }
    }

    /**
     * Token-alert builder where null arguments leave the matching view as the layout defines it.
     * Unlike the other builders, it also dims what lies behind the dialog, and both of its buttons
     * report to the listener.
     */
    private fun showCustomTokenAlertDialog(
        context: Context,
        icon: Drawable? = null,
        title: String? = null,
        message: String? = null,
        btnAction: String? = null,
        btnText: String? = null,
        listener: DialogListener
    ) {
        val binding = LayoutDialogTokenAlertBinding.inflate(LayoutInflater.from(context))
        icon?.let { binding.ivIcon.setImageDrawable(it) }
        title?.let { binding.tvTitle.text = it }
        message?.let { binding.tvDescription.text = it }
        btnAction?.let { binding.btnReceiveCode.text = it }
        btnText?.let { binding.btnClose.text = it }
        val dialog = AlertDialog.Builder(context).setView(binding.root).create()
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // 0.6 is the fraction of dimming behind the window, on the 0 to 1 scale AlertDialog
            // windows use.
            setDimAmount(0.6f)
        }
        dialog.show()
        // The receive-code button maps to onBtnLeftClick, whose default does nothing, so a
        // listener without an override just closes the dialog.
        binding.btnReceiveCode.setOnClickListener {
            listener.onBtnLeftClick()
            dialog.dismiss()
        }
        binding.btnClose.setOnClickListener {
            listener.onBtnRightClick()
            dialog.dismiss()
        }
    }
}
