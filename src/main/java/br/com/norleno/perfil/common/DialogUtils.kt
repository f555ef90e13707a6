/*
 * Each public call opens core's custom dialog with the info icon, a title and message from this
 * module, Cancel on the left and an action button (Remove or Save) on the right, and forwards the
 * taps to the caller's listener.
 */
package br.com.norleno.perfil.common

import android.content.Context
import androidx.appcompat.content.res.AppCompatResources
import br.com.norleno.perfil.R
import br.com.norleno.core.utils.DialogUtils as CoreDialogUtils

/**
 * The profile module's confirmation dialogs, drawn by core's custom dialog.
 */
object DialogUtils {

    /**
     * Declared here so profile screens implement a module type that core's dialog still accepts.
     */
    interface DialogListener : CoreDialogUtils.DialogListener

    fun removeHealthPlan(context: Context, listener: DialogListener) =
        confirm(context, R.string.perfil_remove_health_plan_title, R.string.perfil_remove_health_plan_message, R.string.perfil_bt_remove, listener)

    fun removeFile(context: Context, listener: DialogListener) =
        confirm(context, R.string.perfil_remove_file_title, R.string.perfil_remove_file_message, R.string.perfil_bt_remove, listener)

    /**
     * Same layout as the removals, but the right button saves.
     */
    fun editHealthPlan(context: Context, listener: DialogListener) =
        confirm(context, R.string.perfil_edit_health_plan_title, R.string.perfil_edit_health_plan_message, R.string.bt_save, listener)

    /**
     * Cancel on the left, the action on the right; [DialogListener.onBtnRightClick] confirms.
     */
    private fun confirm(context: Context, title: Int, message: Int, action: Int, listener: DialogListener) {
        // Resources are resolved here, so callers pass only string ids.
        CoreDialogUtils.showCustomDialog(
            context,
            AppCompatResources.getDrawable(context, br.com.norleno.core.R.drawable.ic_info),
            context.getString(title),
            context.getString(message),
            btnLeftText = context.getString(R.string.perfil_bt_cancel),
            btnRightText = context.getString(action),
            listener = listener,
        )
    }
}
