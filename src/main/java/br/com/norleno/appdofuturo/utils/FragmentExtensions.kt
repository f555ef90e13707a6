package br.com.norleno.appdofuturo.utils

import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import br.com.norleno.core.extensions.checkCallPhoneStoragePermission
import br.com.norleno.core.extensions.openInAppBrowser

/**
 * Opens [pageUrl] in the in-app browser tab when [hasInAppBrowser], else in the browser. A blank
 * URL does nothing.
 */
fun Fragment.openBrowser(pageUrl: String?, hasInAppBrowser: Boolean) {
    if (pageUrl.isNullOrBlank()) return
    if (hasInAppBrowser) {
        openInAppBrowser(pageUrl)
    } else {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl)))
    }
}

/**
 * Opens a WhatsApp chat: [phoneNumber] is either a full link or a number.
 */
fun Fragment.openWhatsAppUrl(phoneNumber: String?) {
    if (phoneNumber.isNullOrBlank()) return
    val url = if (phoneNumber.isValidUrl()) phoneNumber else phoneNumber.toWhatsAppUrl()
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

/** Calls [number] once CALL_PHONE is granted. */
fun Fragment.checkCallPhonePermission(number: String?) {
    number.checkCallPhoneStoragePermission(requireContext())
}

/**
 * Shows the dialog now if [lifecycleOwner] is started, else as soon as it starts; never after it
 * is destroyed.
 */
fun DialogFragment.showWhenStarted(lifecycleOwner: LifecycleOwner, manager: FragmentManager, tag: String?) {
    val lifecycle = lifecycleOwner.lifecycle
    if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
        show(manager, tag)
        return
    }
    lifecycle.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_START) {
                source.lifecycle.removeObserver(this)
                show(manager, tag)
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                source.lifecycle.removeObserver(this)
            }
        }
    })
}

fun TextView.underline() {
    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
}
