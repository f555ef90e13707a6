/*
 * Builds a Firebase Analytics event through chained calls: addEvent sets the name, the addParam
 * overloads fill one shared Bundle, and track adds brand, regional and the client id from
 * MySchedulesSettings before logging. After logging, track clears the name and bundle, so each
 * event starts empty; calls go addEvent, then addParam, then track. The companion object keeps one
 * instance.
 */
package br.com.norleno.minhaagenda.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

import br.com.norleno.core.analytics.Analytics
import br.com.norleno.minhaagenda.MySchedulesSettings

import com.google.firebase.analytics.FirebaseAnalytics

@Deprecated("Use TelvetraAnalytics instead")
class AppAnalytics private constructor(context: Context) : Analytics {


    private val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    private var bundle: Bundle = Bundle()
    private var event: String = ""

    override fun addEvent(event: String): Analytics {
        Log.d("FIREBASE-ANALYTICS:", event)
        this.event = event
        return this
    }

    override fun addParam(param: String, value: Int): Analytics {
        this.bundle.putInt(param, value)
        return this
    }

    override fun addParam(param: String, value: String): Analytics {
        this.bundle.putString(param, value)
        return this
    }

    override fun addParam(param: String, value: Long): Analytics {
        this.bundle.putLong(param, value)
        return this
    }

    override fun track() {

        this.bundle.apply {
            putString(BRAND_PARAM, MySchedulesSettings.brandInitials)
            putString(REGIONAL_PARAM, MySchedulesSettings.regional)
            val idCliente = MySchedulesSettings.clientId

            // An empty client id leaves the key out of the event instead of sending an empty
            // value.
            if (idCliente.isNotEmpty()) {
                putString(ID_CLIENT, idCliente)
            }
        }

        this.firebaseAnalytics.logEvent(this.event, this.bundle)
        this.event = ""
        this.bundle.clear()
    }

    companion object {
        private const val BRAND_PARAM = "brand"
        private const val REGIONAL_PARAM = "regional"
        private const val ID_CLIENT = "idCliente"

        private var instance: AppAnalytics? = null

        /**
         * The first call's context builds the instance; later calls return that instance and
         * ignore their context argument.
         */
        fun getInstance(context: Context): AppAnalytics =
            instance ?: AppAnalytics(context).also { instance = it }
    }
}
