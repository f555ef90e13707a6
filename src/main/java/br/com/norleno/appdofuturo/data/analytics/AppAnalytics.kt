/*
 * Logs named events to Firebase Analytics, adding a brand, the stored regional's state initials
 * and the client id read from shared preferences. Callers chain addEvent then track on the cached
 * instance, and the event name is held between those two calls.
 */
package br.com.norleno.appdofuturo.data.analytics

import android.content.Context
import android.os.Bundle

import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.core.utils.SharedPref

import com.google.firebase.analytics.FirebaseAnalytics

@Deprecated("Use TelvetraAnalytics instead")
class AppAnalytics private constructor(
    context: Context,
    private val localSharedPref: SharedPref
) : Analytics {

    private val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
    /**
     * Set by addEvent and reset after each track, so every track needs its own addEvent first.
     */
    private var event: String = ""

    override fun addEvent(action: String): Analytics {
        this.event = action
        return this
    }

    override fun track(bundle: Bundle?) {
        // A bundle passed in by the caller is modified in place, so the caller's bundle also gains
        // these parameters.
        val bundleData = bundle ?: Bundle()
        bundleData.putString(BRAND_PARAM, "WE")

        // Always written, even as null when no regional is stored
        bundleData.putString(REGIONAL_PARAM, LoginUtils.getRegional(localSharedPref)?.state?.initials)

        LoginUtils.getClientId(localSharedPref).also { clientId ->
            if (clientId.isNotEmpty())
                bundleData.putString(ID_CLIENT, clientId)
        }

        firebaseAnalytics.logEvent(this.event, bundleData)
        this.event = ""
    }

    companion object {
        private const val BRAND_PARAM = "brand"
        private const val REGIONAL_PARAM = "regional"
        private const val ID_CLIENT = "idCliente"

        private var instance: AppAnalytics? = null

        /**
         * The first context and sharedPref win; later arguments are ignored once an instance
         * exists.
         */
        fun getInstance(context: Context, sharedPref: SharedPref): AppAnalytics {
            if (instance == null) {
                instance = AppAnalytics(context, sharedPref)
            }
            return instance ?: AppAnalytics(context, sharedPref)
        }
    }

}
