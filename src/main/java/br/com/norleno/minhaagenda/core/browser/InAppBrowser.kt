package br.com.norleno.minhaagenda.core.browser

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

/** Opens pages in an in-app browser tab (Custom Tabs) over the app. */
object InAppBrowser {
    /** Key of the Custom Tabs session extra; its presence asks for a Custom Tab. */
    private const val EXTRA_CUSTOM_TABS_SESSION = "android.support.customtabs.extra.SESSION"

    fun openUrlInBrowser(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
            putExtras(Bundle().apply { putBinder(EXTRA_CUSTOM_TABS_SESSION, null) })
            if (context !is android.app.Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
