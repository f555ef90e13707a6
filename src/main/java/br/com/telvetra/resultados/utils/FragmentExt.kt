package br.com.telvetra.resultados.utils

import android.content.pm.PackageManager
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment

private const val WHATSAPP_PACKAGE = "com.whatsapp"

/**
 * True when WhatsApp is installed; throws [PackageManager.NameNotFoundException] when it is not.
 */
fun Fragment.isWhatsAppInstalled(): Boolean {
    requireContext().packageManager.getPackageInfo(WHATSAPP_PACKAGE, PackageManager.GET_ACTIVITIES)
    return true
}

/** Shows [fragment] in the container [containerId] of this fragment's view. */
fun Fragment.addFragment(fragment: Fragment, @IdRes containerId: Int) {
    childFragmentManager.beginTransaction()
        .replace(containerId, fragment)
        .commit()
}
