/*
 * Gives the login flow three gender-identity operations: a remote flag for whether the choice is
 * shown, the list of identities, and saving the chosen one. Each method returns a cold Flow that
 * emits one Result, and only when collected. The list is parsed from a remote-config string with
 * Gson and mapped to the domain model, with the genderList.json asset as the second source. Saves
 * go to whatever SharedPreferences the caller passes in.
 */
package br.com.norleno.login.data

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import br.com.norleno.core.utils.loadJSONFromAsset
import br.com.norleno.login.data.mappers.toGender
import br.com.norleno.login.data.models.GenderIdentityResponse
import br.com.norleno.login.domain.models.GenderIdentity
import br.com.norleno.login.domain.repository.IGenderIdentityRepository
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GenderIdentityRepository(
    private val context: Context,
    private val gson: Gson,
    private val remoteConfig: FirebaseRemoteConfig
) : IGenderIdentityRepository {

    override suspend fun getGenderIdentitiesEnabled(): Flow<Result<Boolean>> {
        return flow {
            // Disabled when the remote value can't be read
            val enableGenderIdentity = try {
                // toBoolean() gives true only for "true", in any letter case; any other value
                // gives false.
                remoteConfig.getString("showGenderIdentityInProfile").toBoolean()
            } catch (error: Exception) {
                false
            }
            emit(Result.success(enableGenderIdentity))
        }
    }

    override suspend fun getGenderIdentities(): Flow<Result<GenderIdentity>> {
        return flow {
            val resultConfig = runCatching {
                gson.fromJson(remoteConfig.getString("genderList"), GenderIdentityResponse::class.java).toGender()
            }
            if (resultConfig.isSuccess) {
                emit(resultConfig)
            } else {
                // Fall back to the bundled list when the remote one can't be parsed
                val resultLocal = runCatching {
                    gson.fromJson(loadJSONFromAsset(context, "genderList.json"), GenderIdentityResponse::class.java).toGender()
                }
                // If the asset also fails to load or parse, a failed Result is emitted rather than
                // thrown, so collectors must check it.
                emit(resultLocal)
            }
        }
    }

    override suspend fun saveGenderIdentity(
        genderKeyReference: String,
        gender: String,
        sharedPreferences: SharedPreferences
    ): Flow<Result<Boolean>> {

        return flow {
            try {
                val editor = sharedPreferences.edit()
                editor.putString(genderKeyReference, gender)
                // commit() writes synchronously and returns whether the write succeeded; that
                // boolean is what gets emitted.
                val saved = editor.commit()

                // Read back only for the log line below.
                val correct = sharedPreferences.getString(genderKeyReference, "")

                Log.d("saveGenderIdentity:", "KEY = $genderKeyReference , VALUE= $correct")
                emit(Result.success(saved))
            } catch (error: Exception) {
                Log.d("saveGenderIdentity ERROR:", "KEY = $genderKeyReference , VALUE= $gender")
                Log.d("saveGenderIdentity ERROR:", "${error.message}")
                // Errors come out as a success holding false, never as a failed Result, so callers
                // must check the boolean.
                emit(Result.success(false))
            }
        }
    }


}
