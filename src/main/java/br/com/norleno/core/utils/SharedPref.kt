package br.com.norleno.core.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's key-value store. Values are written with [put] whatever their type and read back with
 * the getter of that type.
 */
class SharedPref(context: Context) {

    private val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun put(key: String, value: Any?) {
        with(preferences.edit()) {
            when (value) {
                is Boolean -> putBoolean(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Float -> putFloat(key, value)
                null -> remove(key)
                else -> putString(key, value.toString())
            }
            apply()
        }
    }

    fun getString(key: String): String? = preferences.getString(key, null)

    fun getBoolean(key: String, default: Boolean = false): Boolean = preferences.getBoolean(key, default)

    fun getInt(key: String): Int = preferences.getInt(key, 0)

    /**
     * Kept apart from the plain values, under a prefixed key.
     */
    fun putSecureString(key: String, value: String) = put(SECURE_PREFIX + key, value)

    fun getSecureString(key: String): String? = getString(SECURE_PREFIX + key)

    companion object {
        private const val PREFERENCES_NAME = "telvetra_preferences"
        private const val SECURE_PREFIX = "secure_"
    }
}
