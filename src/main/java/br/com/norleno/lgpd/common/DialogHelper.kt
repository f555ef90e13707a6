/*
 * Shows the consent module's server-error dialog, taking its icon, title, message and try-again
 * label from the module's resources.
 */
package br.com.norleno.lgpd.common

import android.content.Context
import androidx.core.content.ContextCompat
import br.com.norleno.core.utils.DialogUtils
import br.com.norleno.lgpd.R

object DialogHelper {
    /**
     * The service-error dialog; its button retries through [listener].
     */
    fun serviceError(context: Context, listener: DialogUtils.DialogListener) {
        // DialogUtils decides how the dialog looks and when the listener fires. Only the content
        // is chosen here.
        DialogUtils.showCustomSimpleDialog(
            context,
            icon = ContextCompat.getDrawable(context, R.drawable.ic_info),
            title = context.getString(R.string.title_server_error),
            message = context.getString(R.string.msg_server_error),
            btnText = context.getString(R.string.try_again),
            listener = listener
        )
    }
}
