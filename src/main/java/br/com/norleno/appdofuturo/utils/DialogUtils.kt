/*
 * Shows the app's modal dialogs, each built from a data-binding layout inside an AppCompat
 * AlertDialog whose window background is made transparent after show(). Most public methods only
 * fill in string resources and icons, then pass them to one of two private builders:
 * showCustomDialog for two-button confirmations, or showWarningDialog for single-button notices.
 * Both builders report clicks through a DialogListener, and every button handler dismisses the
 * dialog after calling the listener. showDialogFeatureOffline and showCustomModalDialog build
 * their own layouts and take their own callbacks. deleteSocialNameConfirmation instead hands off
 * to the core module's vertical-button dialog.
 */
package br.com.norleno.appdofuturo.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.databinding.DialogAppCustomBinding
import br.com.norleno.appdofuturo.databinding.DialogAppCustomModalBinding
import br.com.norleno.appdofuturo.databinding.DialogAppFeatureOfflineBinding
import br.com.norleno.appdofuturo.databinding.DialogAppWarningBinding
import br.com.norleno.appdofuturo.domain.DeadSystemActions
import br.com.norleno.core.utils.getSpannableDescription
import br.com.norleno.minhaagenda.common.setSize

/**
 * Holds no state: each call inflates a fresh binding and creates a new dialog, so nothing carries
 * over between dialogs.
 */
@Deprecated(message = "USE DIALOGBUILDER")
object DialogUtils {

    /**
     * Destructive confirmation: the left button only goes back, and the right button reports
     * onBtnRightClick so the caller can perform the deletion.
     */
    fun deleteAddressConfirmation(
        context: Context,
        listener: DialogListener
    ) {
        showCustomDialog(
            context = context,
            icon = null,
            title = context.getString(R.string.delete_address_title),
            message = context.getString(R.string.delete_desc),
            btnLeftText = context.getString(R.string.back_modal),
            btnRightText = context.getString(R.string.delete),
            listener = listener
        )
    }

    /**
     * isPhone only chooses the title; the message and buttons are the same as in the address
     * confirmation.
     */
    fun deleteContactConfirmation(
        context: Context,
        isPhone: Boolean,
        listener: DialogListener
    ) {
        val title =
            if (isPhone) context.getString(R.string.delete_phone_title) else context.getString(R.string.delete_email_title)

        showCustomDialog(
            context = context,
            icon = null,
            title = title,
            message = context.getString(R.string.delete_desc),
            btnLeftText = context.getString(R.string.back_modal),
            btnRightText = context.getString(R.string.delete),
            listener = listener
        )
    }

    fun deleteProfilePictureConfirmation(
        context: Context,
        listener: DialogListener
    ) {

        showCustomDialog(
            context = context,
            icon = null,
            title = context.getString(R.string.profile_picture_remove_dialog_title),
            message = context.getString(R.string.profile_picture_remove_dialog_msg),
            btnLeftText = context.getString(R.string.back_modal),
            btnRightText = context.getString(R.string.delete),
            listener = listener
        )
    }

    /**
     * Maps "yes, delete" to onBtnRightClick and "back" to onBtnLeftClick, so callers handle it
     * like the other confirmations even though the layout comes from the core module.
     */
    fun deleteSocialNameConfirmation(
        context: Context,
        listener: DialogListener
    ) {
        br.com.norleno.core.utils.DialogUtils.showCustomVerticalButtonsDialog(
            context,
            ContextCompat.getDrawable(context, R.drawable.ic_alert_elipse_full),
            SpannableString(context.getString(R.string.profile_social_name_remove_dialog_title)),
            SpannableString(context.getString(R.string.profile_social_name_remove_dialog_msg)),
            context.getString(R.string.yes_delete),
            { listener.onBtnRightClick() },
            context.getString(R.string.back_modal),
            { listener.onBtnLeftClick() }
        )
    }

    /**
     * No btnLeftText is passed, so the left button keeps the layout's text, only dismisses, and
     * never calls onBtnLeftClick.
     */
    fun logoutConfirmation(
        context: Context,
        listener: DialogListener
    ) {
        showCustomDialog(
            context = context,
            icon = null,
            title = context.getString(R.string.logout),
            message = context.getString(R.string.logout_confirmation),
            btnRightText = context.getString(R.string.yes),
            listener = listener
        )
    }

    /**
     * Uses the warning builder, so onSimpleBtnClick fires on any dismissal, not only on the
     * button.
     */
    fun showGetContactsError(context: Context, listener: DialogListener) {
        showWarningDialog(
            context = context,
            title = context.getString(R.string.sorry),
            message = context.getString(R.string.profile_menagement_error),
            btnText = context.getString(R.string.modal_ok_undestood),
            listener = listener
        )
    }

    /**
     * The title is formatted with the app name. The message goes through messageHighlighted, so it
     * is appended as a spannable. isError = false recolors the agree button to primaryPure.
     */
    fun showLocationPermission(
        context: Context,
        listener: DialogListener
    ) {
        showCustomDialog(
            context = context,
            icon = ContextCompat.getDrawable(context, R.drawable.ic_custom_permission),
            title = context.getString(
                R.string.permission_location_title,
                context.getString(R.string.app_name)
            ),
            messageHighlighted = context.getString(R.string.permission_location_msg)
                .getSpannableDescription(context),
            btnLeftText = context.getString(R.string.permission_button_not_now),
            btnRightText = context.getString(R.string.permission_button_agree),
            hasCloseButton = false,
            isError = false,
            listener = listener
        )
    }

    /**
     * Same structure as the location prompt; only the title and message resources differ.
     */
    fun showCameraPermission(
        context: Context,
        listener: DialogListener
    ) {
        showCustomDialog(
            context = context,
            icon = ContextCompat.getDrawable(context, R.drawable.ic_custom_permission),
            title = context.getString(
                R.string.permission_camera_title,
                context.getString(R.string.app_name)
            ),
            messageHighlighted = context.getString(R.string.permission_camera_msg)
                .getSpannableDescription(context),
            btnLeftText = context.getString(R.string.permission_button_not_now),
            btnRightText = context.getString(R.string.permission_button_agree),
            hasCloseButton = false,
            isError = false,
            listener = listener
        )
    }

    /**
     * Same structure as the location prompt; only the title and message resources differ.
     */
    fun showGalleryPermission(
        context: Context,
        listener: DialogListener
    ) {
        showCustomDialog(
            context = context,
            icon = ContextCompat.getDrawable(context, R.drawable.ic_custom_permission),
            title = context.getString(
                R.string.permission_gallery_title,
                context.getString(R.string.app_name)
            ),
            messageHighlighted = context.getString(R.string.permission_gallery_msg)
                .getSpannableDescription(context),
            btnLeftText = context.getString(R.string.permission_button_not_now),
            btnRightText = context.getString(R.string.permission_button_agree),
            hasCloseButton = false,
            isError = false,
            listener = listener
        )
    }

    /**
     * No title or button text is given, so those views keep whatever the warning layout defines.
     * message may be null, in which case the message view keeps its layout text.
     */
    fun permissionLocation(
        context: Context,
        message: String? = null,
        listener: DialogListener
    ) {
        showWarningDialog(
            context = context,
            icon = ContextCompat.getDrawable(context, R.drawable.ic_location_permission),
            message = message,
            listener = listener
        )
    }

    /**
     * Uses fixed literal text rather than resources and passes no listener, so dismissal notifies
     * nobody.
     */
    fun warningProfileError(
        context: Context
    ) {
        showWarningDialog(context = context, title = "Erro no cadastro", message = "Erro no cadastro")
    }

    fun notificationDenied(
        context: Context
    ) {
        showWarningDialog(
            context = context,
            title = context.getString(R.string.notification_denied_title),
            message = context.getString(R.string.notification_denied_msg)
        )
    }

    /**
     * Shows caller-supplied text with the region-unavailable icon; the listener hears about
     * dismissal through onSimpleBtnClick.
     */
    fun warningDF(
        context: Context,
        title: String,
        message: String,
        listener: DialogListener
    ) {
        showWarningDialog(
            context = context,
            icon = ContextCompat.getDrawable(context, R.drawable.ic_region_unavailable),
            title = title,
            message = message,
            listener = listener
        )
    }



    /**
     * Views are only switched to VISIBLE here, never hidden, except the message view. A null icon
     * or title therefore leaves that view in the layout's initial state.
     */
    private fun showCustomDialog(
        context: Context,
        icon: Drawable?,
        title: String? = null,
        message: String? = null,
        messageHighlighted: SpannableString? = null,
        btnLeftText: String? = null,
        btnRightText: String,
        hasCloseButton: Boolean = false,
        isError: Boolean? = true,
        listener: DialogListener
    ) {

        val binding =
            DataBindingUtil.inflate<DialogAppCustomBinding>(
                LayoutInflater.from(context),
                R.layout.dialog_app_custom,
                null,
                false
            )

        binding.alertDialogIcon.setImageDrawable(icon)

        if (icon != null)
            binding.alertDialogIcon.visibility = View.VISIBLE

        if (title != null) {
            binding.alertDialogTitle.text = title
            binding.alertDialogTitle.visibility = View.VISIBLE
        }

        // The message view is shown if either text is present. When both are given, message is set
        // first and the spannable is appended after it, so "A" plus highlighted "B" displays "AB".
        binding.alertDialogMessage.visibility =
            if (message == null && messageHighlighted == null) View.GONE else View.VISIBLE

        if (message != null)
            binding.alertDialogMessage.text = message

        if (messageHighlighted != null)
            binding.alertDialogMessage.append(messageHighlighted)

        // isError is nullable and defaults to true; only an explicit false recolors the right
        // button, while null and true keep the layout color.
        if (isError == false)
            binding.btnRight.setTextColor(ContextCompat.getColor(context, R.color.primaryPure))

        val builder = AlertDialog.Builder(context).setView(binding.root)
        val dialog = builder.create()
        // The window exists once the dialog is created and shown, and the safe call skips the
        // background change if it is null.
        dialog.show()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // A blank label such as "  " counts as absent: the left button then keeps its layout text
        // and only dismisses.
        if (!btnLeftText.isNullOrBlank()) {
            binding.btnLeft.text = btnLeftText
            binding.btnLeft.setOnClickListener {
                listener.onBtnLeftClick()
                dialog.dismiss()
            }
        } else {
            binding.btnLeft.setOnClickListener {
                dialog.dismiss()
            }
        }
        binding.btnRight.text = btnRightText

        binding.btnRight.setOnClickListener {
            listener.onBtnRightClick()
            dialog.dismiss()
        }

        // The close icon only dismisses and calls no listener method, so the caller cannot tell it
        // apart from no action.
        if (hasCloseButton) {
            binding.dialogClose.visibility = View.VISIBLE
            binding.dialogClose.setOnClickListener {
                dialog.dismiss()
            }
        }

    }

    /**
     * Every argument is optional. Views are filled only when a value is given, and otherwise keep
     * the layout defaults.
     */
    private fun showWarningDialog(
        context: Context,
        icon: Drawable? = null,
        title: String? = null,
        message: String? = null,
        btnText: String? = null,
        listener: DialogListener? = null
    ) {

        val binding =
            DataBindingUtil.inflate<DialogAppWarningBinding>(
                LayoutInflater.from(context),
                R.layout.dialog_app_warning,
                null,
                false
            )
        // Drives the layout's icon binding from whether a drawable was supplied.
        binding.hasIcon = icon != null

        if (icon != null) {
            binding.warningDialogIcon.setImageDrawable(icon)
        }

        if (title != null) {
            binding.warningDialogTitle.visibility = View.VISIBLE
            binding.warningDialogTitle.text = title
        }

        if (message != null) {
            binding.warningDialogMessage.text = message
        }

        if (btnText != null) {
            binding.btnDismiss.text = btnText
        }

        val builder = AlertDialog.Builder(context).setView(binding.root)
        val dialog = builder.create()
        dialog.show()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // The button only dismisses. The listener is notified from the dismiss listener below, so
        // a back press or an outside tap also triggers onSimpleBtnClick.
        binding.btnDismiss.setOnClickListener {
            dialog.dismiss()
        }

        // Fires once per dismissal whatever the cause. When listener is null, nothing is reported.
        dialog.setOnDismissListener { listener?.onSimpleBtnClick()
        dialog.dismiss()
        }

    }

    /**
     * The close button is always shown and reports onCloseClick. Link rows appear only for
     * matching entries in actions, and a null list leaves only the close button.
     */
    fun showDialogFeatureOffline(
        context: Context,
        actions: List<DeadSystemActions>?,
        listener: DialogFeatureOfflineListener
    ) {

        val binding =
            DataBindingUtil.inflate<DialogAppFeatureOfflineBinding>(
                LayoutInflater.from(context),
                R.layout.dialog_app_feature_offline,
                null,
                false
            )

        val builder = AlertDialog.Builder(context).setView(binding.root)
        val dialog = builder.create()
        dialog.show()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        binding.dialogClose.visibility = View.VISIBLE
        binding.dialogClose.setOnClickListener {
            listener.onCloseClick()
            dialog.dismiss()
        }

        // Matching ignores case, so "WhatsApp" and "SITE" both match. Unknown action names are
        // skipped. If two entries share a name, the later one's click listener replaces the
        // earlier one's, so its url wins.
        actions?.forEach { action ->
            when {
                action.action.equals("whatsapp", true) -> {
                    binding.tvWhatsApp.visibility = View.VISIBLE
                    // Tapping a link reports the click and opens the url with an ACTION_VIEW
                    // intent, but does not dismiss the dialog.
                    binding.tvWhatsApp.setOnClickListener {
                        listener.onWhatsAppClick()
                        val url = action.url
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }
                }

                action.action.equals("site", true) -> {
                    binding.tvSite.visibility = View.VISIBLE
                    binding.tvSite.setOnClickListener {
                        listener.onSiteClick()
                        val url = action.url
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }
                }
            }
        }

    }

    /**
     * The layout content comes from binding variables rather than direct view calls. The
     * instruction button shares buttonAction with the main button.
     */
    @SuppressLint("InflateParams")
    fun showCustomModalDialog(
        context: Context,
        icon: Int? = null,
        title: String? = null,
        description: String? = null,
        button: String? = null,
        scheduleRequestId: String? = null,
        buttonActionString: String? = null,
        showBtnClose: Boolean? = true,
        buttonAction: () -> Unit = {},
        buttonCloseAction: (() -> Unit)? = null
    ) {

        val binding =
            DataBindingUtil.inflate<DialogAppCustomModalBinding>(
                LayoutInflater.from(context),
                R.layout.dialog_app_custom_modal,
                null,
                false
            )

        binding.iconImage = icon
        binding.titleText = title
        binding.descriptionText = description
        binding.buttonText = button
        // Enabled when a scheduleRequestId is given, or forced on below when buttonActionString is
        // set. For example, a null id with label "X" still enables it and shows "X".
        binding.isInstructionEnabled =  scheduleRequestId != null
        // INVISIBLE keeps the close button's space in the layout. A null showBtnClose also hides
        // it, because only an explicit true shows it.
        if (showBtnClose == true)   binding.btClose.visibility = View.VISIBLE else binding.btClose.visibility = View.INVISIBLE
        if (buttonActionString !=  null) {
            binding.isInstructionEnabled = true
            binding.btnInstruction.text = buttonActionString
        }

        val builder = AlertDialog.Builder(context).setView(binding.root)
        val dialog = builder.create()
        dialog.show()
        // Sizing runs after show() so it applies to the dialog's window.
        dialog.setSize(context)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Not cancelable, so back presses and outside taps are ignored; only btClose, btAction or
        // btnInstruction can close it.
        dialog.setCancelable(false)

        binding.btClose.setOnClickListener {
            buttonCloseAction?.invoke()
            dialog.dismiss()
        }

        // The main button runs the caller's action (e.g. "try again", "back") and dismisses.
        binding.btAction.setOnClickListener {
            buttonAction.invoke()
            dialog.dismiss()
        }

        // Runs the same buttonAction as btAction, so the caller cannot tell which of the two
        // buttons was pressed.
        binding.btnInstruction.setOnClickListener {
            buttonAction.invoke()
            dialog.dismiss()
        }

    }

    /**
     * Every method has an empty default body, so callers override only the clicks they care about.
     */
    interface DialogListener {
        fun onBtnLeftClick() {}
        fun onBtnRightClick() {}
        fun onSimpleBtnClick() {}
    }

    /**
     * Only onCloseClick must be implemented; the link callbacks default to doing nothing.
     */
    interface DialogFeatureOfflineListener {
        fun onCloseClick()
        fun onWhatsAppClick() {}
        fun onSiteClick() {}
    }

}
