/*
 * Builds a Firebase Analytics event over several chained calls and sends it on track(). addEvent
 * and the addParam overloads write the name and values into one Bundle held by the instance and
 * return that same instance. track() adds the stored session user's id, logs the event, then
 * clears the Bundle and the name so the next event starts empty. Because this state is shared, one
 * chain must end with track() before another starts, or their parameters mix.
 */
package br.com.norleno.core.analytics

import android.content.Context
import android.os.Bundle

import br.com.norleno.login.domain.response.IdentityUser
import br.com.norleno.core.utils.SharedPref

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

class TelvetraAnalytics(context: Context, val sharedPref: SharedPref) : Analytics {

    companion object {
        private const val ID_CLIENT = "idCliente"
        private const val USER_PROFILE_SESSION = "user_profile_session"
        private const val EMPTY_STRING = ""

        private var instance: TelvetraAnalytics? = null

        /**
         * Creates the instance on first use and reuses it afterwards; later calls ignore their
         * arguments and keep the first context and SharedPref.
         */
        fun getInstance(context: Context, sharedPref: SharedPref): TelvetraAnalytics {
            if (instance == null) {
                instance = TelvetraAnalytics(context, sharedPref)
            }
            return instance ?: TelvetraAnalytics(context, sharedPref)
        }
    }

    private val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)
    private var bundle: Bundle = Bundle()
    private var event: String = EMPTY_STRING
    private val gson: Gson = Gson()
    private val typeToken: Type = object : TypeToken<IdentityUser>() {}.type

    override fun addEvent(event: String): Analytics {
        this.event = event
        return this
    }

    override fun addParam(param: String, value: Int): Analytics {
        bundle.putInt(param, value)
        return this
    }

    override fun addParam(param: String, value: String): Analytics {
        bundle.putString(param, value)
        return this
    }

    override fun addParam(param: String, value: Long): Analytics {
        bundle.putLong(param, value)
        return this
    }

    override fun track() {
        // Attach the logged-in client id, if a session profile is stored
        val identityUserJson = sharedPref.getString(USER_PROFILE_SESSION).orEmpty()
        // With no stored profile the empty string parses to null, so no client id is added.
        val identityUser = gson.fromJson<Any>(identityUserJson, typeToken) as? IdentityUser
        identityUser?.let { bundle.putString(ID_CLIENT, it.id.toString()) }
        firebaseAnalytics.logEvent(this@TelvetraAnalytics.event, bundle)
        // Clearing here means parameters never carry over into the next event.
        bundle.clear()
        event = EMPTY_STRING
    }

    fun setUserId(id: String?) {
        firebaseAnalytics.setUserId(id)
    }
}
