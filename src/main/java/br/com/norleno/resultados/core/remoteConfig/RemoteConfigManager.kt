package br.com.norleno.resultados.core.remoteConfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson

/**
 * Reads the results module's Remote Config values; [gson] parses the JSON ones.
 */
class RemoteConfigManager(val remoteConfig: FirebaseRemoteConfig) {
    val gson: Gson = Gson()

    fun getBoolean(key: String): Boolean = remoteConfig.getBoolean(key)
}
