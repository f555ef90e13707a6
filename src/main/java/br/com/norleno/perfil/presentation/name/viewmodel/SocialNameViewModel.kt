/*
 * Runs the social name update and loads gender-identity data for the profile screen, publishing
 * each outcome through LiveData for the UI to observe. All remote and local work goes through
 * ProfileSettings.telvetraPerfil, whose flows emit results handled with onSuccess and onFailure. A
 * successful social name update first stores the chosen gender locally and only then posts
 * success. The enablement check, when it succeeds, loads the stored identity and the remote gender
 * list before it posts the enabled flag.
 */
package br.com.norleno.perfil.presentation.name.viewmodel

import android.app.Application
import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import br.com.norleno.perfil.ProfileSettings
import kotlinx.coroutines.launch

class SocialNameViewModel(
    app: Application,
) : AndroidViewModel(app) {

    val app = app
    /**
     * The key includes the client id so each client keeps its own stored gender, and the same key
     * is used for both saving and reading.
     */
    private val genderKey = "GENDER_KEY-${ProfileSettings.clientId}"

    val showProgress = MutableLiveData<Boolean>()
    val updateSocialNameSuccess = MutableLiveData<Unit>()
    val updateSocialNameError = MutableLiveData<Throwable>()
    /**
     * Starts as false, so the list counts as disabled until the remote check succeeds; a failed
     * check also posts false.
     */
    val isGenderIdentityListEnabled = MutableLiveData<Boolean>(false)
    val genderList = MutableLiveData<List<String>>(listOf())
    val genderIdentity = MutableLiveData<String>()

    fun updateSocialName(
        socialName: String,
        gender: String,
        sharedPreferences: SharedPreferences
    ) {
        viewModelScope.launch {
            showProgress.postValue(true)
            val token = ProfileSettings.token
            // With no token, progress is hidden and an error is posted without any remote call.
            if (token == null) {
                showProgress.postValue(false)
                updateSocialNameError.postValue(IllegalStateException("Token is not set"))
                return@launch
            }
            ProfileSettings.telvetraPerfil.updateSocialName(socialName, token).collect {
                it.onSuccess {
                    Log.d("SOCIALNAME:", "SUCESSO")

                    // This is a suspend call that collects the save flow to completion, so success
                    // is posted only after the save's collection returns.
                    saveLocalGenderIdentity(gender, sharedPreferences)

                    updateSocialNameSuccess.postValue(it)
                }

                it.onFailure { throwable ->
                    Log.e("SOCIALNAME: ", "error: ${throwable.message}")
                    ProfileSettings.crashlytics?.recordException(
                        throwable
                    )
                    updateSocialNameError.postValue(throwable)
                }

                // This runs after either branch for each emitted result, so progress hides on
                // success and on failure alike.
                showProgress.postValue(false)
            }
        }
    }

    fun isGenderIdentityListEnabled(sharedPreferences: SharedPreferences) {
        viewModelScope.launch {
            ProfileSettings.telvetraPerfil.getGenderIdentitiesEnabled().collect { it ->
                it.onSuccess { enabled ->
                    getUserLocalGenderIdentity(sharedPreferences)

                    getGenderIdentityList()

                    isGenderIdentityListEnabled.postValue(enabled)
                }
                it.onFailure { throwable ->
                    isGenderIdentityListEnabled.postValue(false)
                    Log.e("isGenderIdentityListEnabled: ", "exception: ${throwable.message}")
                }
            }
        }
    }

    private suspend fun getUserLocalGenderIdentity(sharedPreferences: SharedPreferences) {
        ProfileSettings.telvetraPerfil.getGenderIdentity(genderKey, sharedPreferences).collect {
            it.onSuccess { localGenderIdentity ->
                Log.d("getUserLocalGenderIdentity: ", "getGenderIdentity: $localGenderIdentity")
                genderIdentity.postValue(localGenderIdentity)
            }
            // Failures are only logged, so genderIdentity keeps whatever value it held before.
            it.onFailure { throwable ->
                Log.e("getUserLocalGenderIdentity: ", "exception: ${throwable.message}")
            }
        }
    }

    private suspend fun saveLocalGenderIdentity(gender: String, sharedPreferences: SharedPreferences) {
        ProfileSettings.telvetraPerfil.saveGenderIdentity(genderKey, gender, sharedPreferences).collect {
            it.onSuccess {
                Log.d("saveLocalGenderIdentity SAVING:", "KEY = $genderKey , VALUE= $gender")
            }
            it.onFailure {
                Log.e("saveLocalGenderIdentity ERROR TO SAVING", "KEY = $genderKey , VALUE= $gender")
            }
        }
    }

    private suspend fun getGenderIdentityList() {
        ProfileSettings.telvetraPerfil.getGenderIdentityList()
            .collect {
                // On success the whole list is replaced; on failure it keeps its previous value,
                // which starts out empty.
                it.onSuccess { response ->
                    genderList.postValue(response.genders)
                }
                it.onFailure { throwable ->
                    Log.d("getGenderIdentities: ", "exception: ${throwable.message}")
                }
            }
    }

}
