// Stand-in for Firebase Remote Config (not served on Maven Central): values from <stubs.data>/remote-config.json.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.JsonParser
import java.io.File

/**
 * The server's values are the file remote-config.json in the folder named by the system property
 * stubs.data (default "stubs/data"): {"key": value}. A string value is taken as it is, any other
 * value as its JSON text, so a key holding JSON may be written as JSON. Until the first
 * fetchAndActivate, as on a new install, every key reads as "" and false.
 */
class FirebaseRemoteConfig private constructor() {

    @Volatile
    private var active: Map<String, String> = emptyMap()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> = Tasks.forResult(null)

    /** Reads the file and activates its values: true when they changed. Fails on a bad file. */
    fun fetchAndActivate(): Task<Boolean> = try {
        val fetched = read()
        val changed = fetched != active
        active = fetched
        Tasks.forResult(changed)
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    /** Fetched values are activated at once here, so no fetched set is ever waiting. */
    fun activate(): Task<Boolean> = Tasks.forResult(false)

    fun getString(key: String): String = active[key] ?: ""

    fun getBoolean(key: String): Boolean = getString(key).equals("true", ignoreCase = true)

    private fun read(): Map<String, String> {
        val file = File(System.getProperty("stubs.data", "stubs/data"), "remote-config.json")
        if (!file.exists()) return emptyMap()
        return JsonParser.parseString(file.readText()).asJsonObject.entrySet().associate { (key, value) ->
            key to if (value.isJsonPrimitive) value.asString else value.toString()
        }
    }

    companion object {
        private val shared by lazy { FirebaseRemoteConfig() }

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = shared
    }
}
