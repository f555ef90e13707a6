package br.com.norleno.appdofuturo.utils

import br.com.norleno.appdofuturo.BuildConfig
import br.com.norleno.appdofuturo.domain.Toggle
import br.com.norleno.core.utils.SharedPref
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Feature toggles of Firestore's configurations/WE "featureTogglesMinVersion": a toggle is on
 * when it is enabled and this build's version is at least its minVersionAndroid. Regional
 * toggles are named "<state>-<name>" (state in lower case, e.g. "sp-schedulesTab"); a regional
 * toggle that is not set for the user's state falls back to the toggle named "<name>".
 */
object FeatureToggleUtils {

    const val FEATURE_TOGGLES = "FEATURE_TOGGLES"

    private val gson = Gson()

    fun storeFeatureToggle(sharedPref: SharedPref, toggles: List<Map<String, Toggle>>) {
        // Each map holds one toggle; they are stored merged into one JSON object.
        val merged = LinkedHashMap<String, Any?>()
        toggles.forEach { merged.putAll(it) }
        sharedPref.put(FEATURE_TOGGLES, gson.toJson(merged))
    }

    fun getFeatureToggle(sharedPref: SharedPref, key: String): Boolean =
        getToggles(sharedPref)[key]?.let { isOn(it) } ?: false

    fun getFeatureToggleRegional(sharedPref: SharedPref, key: String): Boolean {
        val toggles = getToggles(sharedPref)
        val state = LoginUtils.getRegional(sharedPref)?.state?.initials?.lowercase()
        val toggle = state?.let { toggles["$it-$key"] } ?: toggles[key]
        return toggle?.let { isOn(it) } ?: false
    }

    fun getToggleFromRemoteConfig(key: String): Boolean =
        FirebaseRemoteConfig.getInstance().getBoolean(key)

    private fun isOn(toggle: Toggle): Boolean =
        toggle.enabled && BuildConfig.VERSION_NAME.toVersionNumber() >= toggle.minVersionAndroid.toVersionNumber()

    private fun getToggles(sharedPref: SharedPref): Map<String, Toggle> {
        val json = sharedPref.getString(FEATURE_TOGGLES)
        if (json.isNullOrBlank()) return emptyMap()
        return try {
            val type = object : TypeToken<Map<String, Toggle>>() {}.type
            gson.fromJson<Map<String, Toggle>>(json, type) ?: emptyMap()
        } catch (e: Exception) {
            emptyMap()
        }
    }
}
