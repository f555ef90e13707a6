package br.com.norleno.core.extensions

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Key of the Custom Tabs session extra. Its presence, even with no session, asks the browser to
 * open the page as a Custom Tab over the app.
 */
private const val EXTRA_CUSTOM_TABS_SESSION = "android.support.customtabs.extra.SESSION"

/**
 * Opens [url] in an in-app browser tab (Custom Tabs). A browser without Custom Tabs opens it as a
 * normal page.
 */
fun Fragment.openInAppBrowser(url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
        putExtras(Bundle().apply { putBinder(EXTRA_CUSTOM_TABS_SESSION, null) })
    }
    startActivity(intent)
}
