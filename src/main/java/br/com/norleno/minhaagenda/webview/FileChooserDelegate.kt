package br.com.norleno.minhaagenda.webview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import br.com.norleno.core.ui.chatBot.ChooseImageChatCore
import br.com.norleno.minhaagenda.checkin.components.ChooseImageBottomSheet
import br.com.norleno.core.ui.chatBot.FileChooserDelegate as CoreFileChooserDelegate

/**
 * Picks files for the module's screens (gallery, camera or document, as core's chooser does) and
 * answers a web page's file input. Keep the same instance from the chooser to its result.
 */
class FileChooserDelegate(context: Context) {

    private val chooser = CoreFileChooserDelegate(context)
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    /** Hands [onLaunchChooser] the intent that picks a file of [type]. */
    fun openChooser(type: ChooseImageBottomSheet.ChooseType, onLaunchChooser: (Intent) -> Unit) {
        chooser.openChooser(ChooseImageChatCore.ChooseType.valueOf(type.name), onLaunchChooser)
    }

    /** Gives [onResult] the URIs picked (or the photo taken); null when nothing was. */
    fun onFragmentResult(data: Intent?, onResult: (List<Uri>?) -> Unit) =
        chooser.onFragmentResult(data, onResult)

    /**
     * A web page asks for a file: keeps its [callback] and hands [onLaunchChooser] the page's own
     * chooser intent (null when the page gives none; the page then gets no file).
     */
    fun onShowFileChooser(
        callback: ValueCallback<Array<Uri>>,
        params: WebChromeClient.FileChooserParams,
        onLaunchChooser: (Intent?) -> Unit
    ) {
        filePathCallback?.onReceiveValue(null)
        filePathCallback = callback
        val intent = runCatching { params.createIntent() }.getOrNull()
        if (intent == null) {
            callback.onReceiveValue(null)
            filePathCallback = null
        }
        onLaunchChooser(intent)
    }

    /** Answers the waiting web page with the files of the chooser's result [data]. */
    fun onActivityResult(data: Intent?) {
        val clipData = data?.clipData
        val uris = when {
            clipData != null -> Array(clipData.itemCount) { clipData.getItemAt(it).uri }
            data?.data != null -> arrayOf(data.data!!)
            else -> null
        }
        filePathCallback?.onReceiveValue(uris)
        filePathCallback = null
    }
}
