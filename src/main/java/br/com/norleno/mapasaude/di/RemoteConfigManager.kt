package br.com.norleno.mapasaude.di

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson

/**
 * Gives the LifeUp screens the Remote Config values and the Gson that parses the JSON ones
 * (such as "lifeCare").
 */
class RemoteConfigManager(
    val remoteConfig: FirebaseRemoteConfig,
    val gson: Gson
)
