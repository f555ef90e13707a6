/*
 * Reads the list of totem unit settings from Firebase Remote Config. It fetches and activates
 * fresh values, then parses the JSON string with Gson. Any failure yields an empty list.
 */
package br.com.norleno.appdofuturo.data

import br.com.norleno.appdofuturo.domain.TotemConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.tasks.await
import javax.inject.Inject

class FlagsRepository @Inject constructor(
    private val remoteConfig: FirebaseRemoteConfig,
) : IFlagsRepository {

    companion object {
        const val TOTEM_UNITS_ENABLED = "totemUnitsEnabled"
    }

    override suspend fun isTotemUnitsEnabled(): List<TotemConfig> {
        return try {

            remoteConfig.fetchAndActivate().await()

            val jsonString: String = remoteConfig.getString(TOTEM_UNITS_ENABLED)
            parseTotemConfig(jsonString)
        } catch (e: Exception) {
            emptyList()
        }
    }

    private fun parseTotemConfig(jsonString: String): List<TotemConfig> {
        return try {
            val listType = object : TypeToken<List<TotemConfig>>(){}.type
            // The !! turns a null parse result into an exception, which the catch below turns into
            // an empty list.
            Gson().fromJson<List<TotemConfig>>(jsonString, listType)!!
        } catch (e: Exception) {
            emptyList()
        }
    }
}
