package br.com.norleno.login.firebase

import android.os.Bundle
import br.com.norleno.login.LoginSettings
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Sends the login flow's events, each with the brand and, when given, a value.
 */
class LoginFirebase(private val firebaseAnalytics: FirebaseAnalytics) {

    fun logEvent(tag: String, params: Map<String, String?> = emptyMap()) {
        val bundle = Bundle()
        bundle.putString("brand", LoginSettings.brandInitials)
        params.forEach { (key, value) -> value?.let { bundle.putString(key, it) } }
        firebaseAnalytics.logEvent(tag, bundle)
    }
}
