/*
 * Supplies gender identity data for the profile screen as flows that emit one Result each. A
 * remote config flag decides whether the feature is shown. The option list is parsed from a remote
 * config JSON string, with a bundled asset as the fallback. The chosen value is saved to and read
 * from a SharedPreferences instance the caller passes in, under a key the caller gives.
 */
package br.com.norleno.perfil.data

import android.content.Context
import android.content.SharedPreferences
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.core.utils.loadJSONFromAsset
import br.com.norleno.perfil.data.mappers.toGender
import br.com.norleno.perfil.data.models.GenderIdentityResponse
import br.com.norleno.perfil.domain.models.GenderIdentity
import br.com.norleno.perfil.domain.repository.IGenderIdentityRepository
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GenderIdentityRepository(
    private val context: Context,
    private val gson: Gson,
    private val remoteConfig: FirebaseRemoteConfig,
    private val sharedPref: SharedPref
): IGenderIdentityRepository {



    override suspend fun getGenderIdentitiesEnabled(): Flow<Result<Boolean>> = flow {

            // Any exception while reading the flag becomes success(false), so collectors never get
            // a failure here; only the text "true", in any case, turns the feature on.
            emit(Result.success(try {
                remoteConfig.getString("showGenderIdentityInProfile").toBoolean()
            } catch (e: Exception){
                false
            }))
    }

    override suspend fun getGenderIdentities(): Flow<Result<GenderIdentity>> = flow {
        // runCatching holds both JSON parse errors and mapping errors, so a bad remote string is
        // handled by the fallback below.
        val remoteList = kotlin.runCatching {
            remoteConfig.getString("genderList").let {
                gson.fromJson(it,GenderIdentityResponse::class.java).toGender()
            }
        }

        if(remoteList.isSuccess){
            // Returning right after the emit keeps the flow to a single value.
            return@flow emit(remoteList)
        }

        // Fall back to the bundled list when the remote one cannot be parsed
        val list = kotlin.runCatching {
            val jsonFromLocalFile =
                loadJSONFromAsset(context,"genderList.json")

            jsonFromLocalFile.let {
                gson.fromJson(it, GenderIdentityResponse::class.java).toGender()
            }
        }
        // The local result is emitted even when it failed, so a failure reaches the collector only
        // when both sources fail.
        return@flow emit(list)
    }

    override suspend fun saveGenderIdentity(genderKeyReference: String ,gender: String, sharedPreferences: SharedPreferences): Flow<Result<Boolean>> = flow {
        try {
            val saved = with (sharedPreferences.edit()) {
                putString(genderKeyReference,gender)
                // commit writes synchronously and returns whether the write succeeded; that
                // boolean is what gets emitted.
                commit()
            }
            var savedGender = sharedPreferences.getString(genderKeyReference, "")
            android.util.Log.d("saveGenderIdentity:", "KEY = $genderKeyReference , VALUE= $savedGender")
            emit(Result.success(saved))

        } catch (e: Exception) {
            android.util.Log.d("saveGenderIdentity ERROR:", "KEY = $genderKeyReference , VALUE= $gender")
            android.util.Log.d("saveGenderIdentity ERROR:", e.message.toString())
            // A failed save is reported as success(false), not as a failure.
            emit(Result.success(false))
        }
    }

    override suspend fun getGenderIdentity(genderKeyReference: String,sharedPreferences: SharedPreferences): Flow<Result<String>> = flow {
        try {
            // A key that was never saved reads as an empty string.
            var gender = sharedPreferences.getString(genderKeyReference, "") ?: ""
            android.util.Log.d("getGenderIdentity:", "KEY = $genderKeyReference , VALUE= $gender")
            emit(Result.success(gender))

        } catch (e: Exception) {
            android.util.Log.d("getGenderIdentity ERROR:", "KEY = $genderKeyReference")
            android.util.Log.d("getGenderIdentity ERROR:", e.message.toString())
            emit(Result.failure(e))
        }
    }

}
