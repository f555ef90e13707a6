/*
 * Builds the Firebase Remote Config instance with a one-hour minimum fetch interval and returns
 * it; Constants holds two key-name strings.
 */
package br.com.norleno.core.utils

import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.remoteConfig
import com.google.firebase.remoteconfig.remoteConfigSettings

object AppsRemoteConfig {

    object Constants {
        const val FIRESTORE_AUTH_EMAIL = "firestore_auth_email"
        const val FIRESTORE_AUTH_PASSWORD = "firestore_auth_password"
    }

    fun provideFirebaseRemoteConfig(): FirebaseRemoteConfig {
        val remoteConfig = Firebase.remoteConfig
        val configSettings = remoteConfigSettings {
            minimumFetchIntervalInSeconds = 3600
        }
        // The returned Task is not awaited, so the instance can be handed back before these
        // settings are applied.
        remoteConfig.setConfigSettingsAsync(configSettings)
        return remoteConfig
    }
}
