/*
 * Gathers one event name and its parameters through chained calls, then logs them to Firebase
 * Analytics with a fixed brand value and, when the stored regional data has a state, that state's
 * initials. Parameters pile up in one shared Bundle until track() sends a copy and then clears
 * both the event and the Bundle. Parameters added while no event is set stay pending and go out
 * with the next tracked event.
 */
package br.com.norleno.resultados.core.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log
import br.com.norleno.core.analytics.Analytics
import br.com.norleno.core.model.RegionalBrands
import br.com.norleno.core.utils.SharedPref
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson

@Deprecated("Use TelvetraAnalytics instead")
class ResultsAnalytics(context: Context, sharedPref: SharedPref): Analytics {

    companion object {
        const val REGIONAL = "REGIONAL"

        private const val TAG: String = "FIREBASE-ANALYTICS"
        private const val REGIONAL_PARAM: String = "regional"
        private const val BRAND_PARAM: String = "brand"
    }

    private val firebaseAnalytics: FirebaseAnalytics
    private val bundle: Bundle

    private var event: String? = null

    private val jsonRegional: String?
    val regional: RegionalBrands?

    init {
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        this.bundle = Bundle()
        this.jsonRegional = sharedPref.getString(REGIONAL)
        // Gson returns null for null JSON, so regional stays null when nothing is stored under
        // REGIONAL, and no regional parameter is added.
        this.regional = Gson().fromJson(jsonRegional, RegionalBrands::class.java)
    }

    override fun addEvent(event: String): Analytics {
        Log.d(TAG, "Event: $event")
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
        // A null or empty event skips sending and reset, so queued parameters are kept.
        if (!event.isNullOrEmpty()) {
            val requestBundle = Bundle(bundle)
            requestBundle.putString(BRAND_PARAM, "WE")
            regional?.state?.let { requestBundle.putString(REGIONAL_PARAM, it.initials) }
            firebaseAnalytics.logEvent(event!!, requestBundle)
            reset()
        }
    }

    private fun reset() {
        this.event = null
        bundle.clear()
    }
}
