/*
 * A singleton event builder over Firebase Analytics. addEvent stores the event name, and each
 * addParam overload puts a typed value into one shared Bundle. track then adds brand and regional
 * values from LgpdSettings, adds the client id only when it is non-empty, logs the event and
 * resets the state. Because every caller shares the one instance, a sequence of add calls followed
 * by track should not be interleaved with another caller's sequence.
 */
package br.com.norleno.lgpd.analytics

import android.content.Context
import android.os.Bundle

import br.com.norleno.core.analytics.Analytics
import br.com.norleno.lgpd.LgpdSettings

import com.google.firebase.analytics.FirebaseAnalytics

@Deprecated(message = "Use TelvetraAnalytics instead")
class AppAnalytics private constructor(context: Context) : Analytics {

    companion object {

        private const val BRAND_PARAM = "brand"
        private const val REGIONAL_PARAM = "regional"
        private const val ID_CLIENT = "idCliente"
        /**
         * Created on the first getInstance call and reused afterwards, so the Context passed on
         * later calls is ignored.
         */
        private var instance: AppAnalytics? = null

        fun getInstance(context: Context): AppAnalytics {

            if (instance == null) {
                instance = AppAnalytics(context)
            }

            return instance ?: AppAnalytics(context)
        }
    }

    private val firebaseAnalytics: FirebaseAnalytics
    private var event: String = ""
    private var bundle: Bundle = Bundle()

    init {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
    }

    override fun addEvent(event: String): Analytics {
        this.event = event

        return this
    }

    override fun addParam(param: String, value: Int): Analytics {

        this.bundle.putInt(param, value)

        return this
    }

    override fun addParam(param: String, value: Long): Analytics {
        this.bundle.putLong(param, value)

        return this
    }

    override fun addParam(param: String, value: String): Analytics {
        this.bundle.putString(param, value)

        return this
    }

    /**
     * Brand and regional are written after the caller's params, so they overwrite any param of the
     * same name.
     */
    override fun track() {
        bundle.putString(BRAND_PARAM, LgpdSettings.brandInitials)
        bundle.putString(REGIONAL_PARAM, LgpdSettings.regional)

        if (LgpdSettings.clientId.isNotEmpty()) bundle.putString(ID_CLIENT, LgpdSettings.userId)

        firebaseAnalytics.logEvent(event, bundle)

        // Resetting after logging keeps this event's name and params from leaking into the next
        // tracked event.
        event = ""
        bundle.clear()
    }
}
