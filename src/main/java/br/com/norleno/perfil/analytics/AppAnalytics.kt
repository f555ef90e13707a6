/*
 * Builds Firebase Analytics events through a chained interface: addEvent sets the event name, the
 * addParam overloads collect values in one shared Bundle, and track sends them. Before logging,
 * track adds the brand and regional values from ProfileSettings, and adds the client id only when
 * it is non-empty. It then resets the name and clears the bundle, so the next event starts empty.
 * The companion keeps one instance, which getInstance returns on every call.
 */
package br.com.norleno.perfil.analytics

import android.content.Context
import android.os.Bundle

import br.com.norleno.core.analytics.Analytics
import br.com.norleno.perfil.ProfileSettings

import com.google.firebase.analytics.FirebaseAnalytics

@Deprecated("Use TelvetraAnalytics instead")
internal class AppAnalytics private constructor(context: Context) : Analytics {

    private val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)
    /**
     * Empty until addEvent is called, and reset to empty after each track.
     */
    private var event: String = ""
    /**
     * Shared between calls, so every param added before track goes into the same event. A key
     * added twice keeps its last value.
     */
    private var bundle: Bundle = Bundle()

    override fun addEvent(event: String): Analytics {
        this.event = event
        return this
    }

    override fun addParam(param: String, value: Int): Analytics {
        bundle.putInt(param, value)
        return this
    }

    override fun addParam(param: String, value: Long): Analytics {
        bundle.putLong(param, value)
        return this
    }

    override fun addParam(param: String, value: String): Analytics {
        bundle.putString(param, value)
        return this
    }

    override fun track() {
        bundle.apply {
            this.putString(BRAND_PARAM, ProfileSettings.brandInitials)
            this.putString(REGIONAL_PARAM, ProfileSettings.regional)

            val clientId = ProfileSettings.clientId

            // An empty client id is left out rather than sent as an empty string.
            if (clientId.isNotEmpty()) {
                this.putString(ID_CLIENT, clientId)
            }
        }

        firebaseAnalytics.logEvent(event, bundle)

        // Resetting both here keeps one event's params from carrying over into the next.
        event = ""
        bundle.clear()
    }

    companion object {

        private const val BRAND_PARAM = "brand"
        private const val REGIONAL_PARAM = "regional"
        private const val ID_CLIENT = "idCliente"

        private var instance: AppAnalytics? = null

        /**
         * Creates the instance on the first call and returns that same object afterwards. The
         * context passed on any later call is not used.
         */
        fun getInstance(context: Context): AppAnalytics {
            if (instance == null) {
                instance = AppAnalytics(context)
            }

            return instance ?: AppAnalytics(context)
        }
    }
}
