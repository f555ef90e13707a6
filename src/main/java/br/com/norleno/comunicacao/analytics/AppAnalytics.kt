/*
 * Builds and sends one Firebase Analytics event at a time through a chained builder. addEvent sets
 * the name, and the addParam calls add values to a shared Bundle. track then adds brand and
 * regional values, plus an identifier when a client id is set, logs the event and clears the
 * state. The pending event lives in the instance, and getInstance hands out one cached instance,
 * so building two events at once would mix their parameters.
 */
package br.com.norleno.comunicacao.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log
import br.com.norleno.comunicacao.ComunicationSettings
import br.com.norleno.core.analytics.Analytics
import com.google.firebase.analytics.FirebaseAnalytics

@Deprecated(message = "Use TelvetraAnalytics instead")
class AppAnalytics constructor(context: Context) : Analytics {
    private val firebaseAnalytics = FirebaseAnalytics.getInstance(context)

    /**
     * Pending event name and parameters, kept between builder calls until track runs.
     */
    private var event: String = ""
    private var bundle: Bundle = Bundle()

    override fun addEvent(event: String): Analytics {
        this.event = event
        Log.i("Firebase Analytics", event)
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
            // These keys overwrite any caller parameter with the same name.
            putString(BRAND_PARAM, ComunicationSettings.brandInitials)
            putString(REGIONAL_PARAM, ComunicationSettings.regional)

            // The identifier parameter is added only when ComunicationSettings.clientId is
            // non-empty.
            if (ComunicationSettings.clientId.isNotEmpty()) {
                putString(ID_CLIENT, ComunicationSettings.userId)
            }
        }

        firebaseAnalytics.logEvent(event, bundle)

        // Resetting here lets the next addEvent start from an empty name and bundle.
        event = ""
        bundle.clear()
    }

    companion object {
        private const val BRAND_PARAM = "brand"
        private const val REGIONAL_PARAM = "regional"
        private const val ID_CLIENT = "idCliente"

        private var cachedInstance: AppAnalytics? = null

        /**
         * Creates the instance on the first call; later calls ignore the context argument and
         * return the cached one.
         */
        fun getInstance(context: Context): AppAnalytics {
            if (cachedInstance == null) {
                cachedInstance = AppAnalytics(context)
            }
            return cachedInstance ?: AppAnalytics(context)
        }
    }
}
