/*
 * Shows the core module's generic error dialog with its info icon, server-error title and message
 * and a try-again button; what retrying does is left to the caller's listener.
 */
package br.com.norleno.comunicacao.commons

import android.content.Context
import androidx.appcompat.content.res.AppCompatResources
import br.com.norleno.core.R
import br.com.norleno.core.utils.DialogUtils

object DialogHelper {

    /**
     * The service-error dialog; its button is the retry, reported as [DialogUtils.DialogListener.onSimpleBtnClick].
     */
    fun serviceError(context: Context, listener: DialogUtils.DialogListener) {
        // AppCompatResources.getDrawable may return null, and that value is passed on as it is.
        DialogUtils.showCustomGenericErrorDialog(
            context,
            AppCompatResources.getDrawable(context, R.drawable.ic_info),
            context.getString(R.string.title_server_error),
            context.getString(R.string.msg_server_error),
            context.getString(R.string.try_again),
            listener,
        )
    }
}
