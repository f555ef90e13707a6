/*
 * A gender-identity source that reports whether the feature is enabled, gives the option list, and
 * saves a choice into the supplied SharedPreferences under the caller's key. Each answer comes as
 * a Flow of Result.
 */
package br.com.norleno.login.domain.repository

import android.content.SharedPreferences
import br.com.norleno.login.domain.models.GenderIdentity
import kotlinx.coroutines.flow.Flow

interface IGenderIdentityRepository {
    suspend fun getGenderIdentitiesEnabled(): Flow<Result<Boolean>>
    suspend fun getGenderIdentities(): Flow<Result<GenderIdentity>>
    suspend fun saveGenderIdentity(
        genderKeyReference: String,
        gender: String,
        sharedPreferences: SharedPreferences
    ): Flow<Result<Boolean>>
}
