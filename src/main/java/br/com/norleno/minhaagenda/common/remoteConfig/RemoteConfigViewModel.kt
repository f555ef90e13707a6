/*
 * Reads feature flags and JSON settings from Firebase Remote Config and publishes them as LiveData
 * for the UI to observe. Construction applies a minimum fetch interval. After that, each public
 * method runs its own fetchAndActivate and, when that task completes, writes one LiveData. A
 * failed fetch writes a fallback (false, an empty string or an empty list), so each call ends by
 * setting a value. Callers invoke a method and observe the matching read-only property.
 */
package br.com.norleno.minhaagenda.common.remoteConfig

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.com.norleno.core.ui.rescheduleBottomSheet.model.NewResBottomSheet
import br.com.norleno.minhaagenda.MySchedulesSettings
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class RemoteConfigViewModel() : ViewModel() {

    /**
     * Private mutable holders; only this class writes them, and the public LiveData properties
     * below expose them read-only.
     */
    private val _examsVaccineFlag = MutableLiveData<Boolean>()
    private val _scheduleReviewFlag = MutableLiveData<Boolean>()
    private val _insuranceAuthWhatsAppCapsUrl = MutableLiveData<String>()
    private val _scheduleBottomSheetInfo = MutableLiveData<List<NewResBottomSheet>>()

    val examsVaccineFlag: LiveData<Boolean> = _examsVaccineFlag
    val scheduleReviewFlag: LiveData<Boolean> = _scheduleReviewFlag
    val insuranceAuthWhatsAppCapsUrl: LiveData<String> = _insuranceAuthWhatsAppCapsUrl
    val scheduleBottomSheetInfo: LiveData<List<NewResBottomSheet>> = _scheduleBottomSheetInfo

    private val remoteConfig = Firebase.remoteConfig

    /**
     * The settings call is made before any fetch method can run, because init finishes before the
     * constructor returns; the settings themselves are applied asynchronously.
     */
    init {
        fetchAndActivateConfig()
    }

    companion object {
        private const val EXAMS_VACCINE_ENABLE = "exams_vaccine_enabled"
        private const val SCHEDULE_REVIEW =  "scheduleReview"
    }

    /**
     * The isLogged flag picks which Remote Config key is read, so logged-in and logged-out users
     * get separate bottom-sheet content. A failed fetch publishes an empty list.
     */
    fun getScheduleBottomSheetInfo(isLogged:Boolean){
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    if (isLogged){
                        _scheduleBottomSheetInfo.value = parseJsonWithGson(remoteConfig.getString(
                            "showLoggedSchedulesBottomSheet"))
                    } else {
                        _scheduleBottomSheetInfo.value = parseJsonWithGson(remoteConfig.getString(
                            "showUnloggedSchedulesBottomSheet"))
                    }
                } else {
                    _scheduleBottomSheetInfo.value = emptyList()
                }
            }
    }

    /**
     * Decodes a JSON array of NewResBottomSheet; the TypeToken keeps the generic element type that
     * erasure would otherwise lose. A null result from Gson or any parse exception yields an empty
     * list, so observers never receive null from this path.
     */
    private fun parseJsonWithGson(jsonString: String): List<NewResBottomSheet> {
        val gson = Gson()
        val listType = object : TypeToken<List<NewResBottomSheet>>() {}.type
        return try {
            gson.fromJson<List<NewResBottomSheet>>(jsonString, listType) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    private fun fetchAndActivateConfig() {
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600) // Define o intervalo mínimo de busca (1 hora)
            .build()
        remoteConfig.setConfigSettingsAsync(configSettings)
    }

    /**
     * Completion listeners added without an executor run on the main thread, which is where
     * LiveData.value may be set.
     */
    fun getExamsVaccineEnable() {
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    _examsVaccineFlag.value = remoteConfig.getBoolean(EXAMS_VACCINE_ENABLE)
                } else {
                    _examsVaccineFlag.value = false
                }
            }
    }

    fun fetchInsuranceAuthWhatsAppCapsUrl() {
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val jsonUrls = remoteConfig.getString("insuranceAuthWhatsAppCapsUrl")
                    try {
                        val gson = Gson()
                        val map = gson.fromJson<Map<String, String>>(jsonUrls, object :
                            TypeToken<Map<String, String>>() {}.type)
                        // Lookup order is the entry for the current regional, then the "default"
                        // entry, then an empty string. For example, with a map holding only
                        // "default" and a regional that is not among its keys, the default URL is
                        // published.
                        _insuranceAuthWhatsAppCapsUrl.value =
                            map[MySchedulesSettings.regional] ?: map["default"] ?: ""
                    } catch (e: Exception) {
                        // Not a JSON map: the raw value is used as the URL
                        _insuranceAuthWhatsAppCapsUrl.value = jsonUrls
                    }
                } else {
                    _insuranceAuthWhatsAppCapsUrl.value = ""
                }
            }
    }

    /**
     * Follows the same pattern as getExamsVaccineEnable, but for the review flag; a failed fetch
     * reports false.
     */
    fun getInternalReview() {
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    _scheduleReviewFlag.value = remoteConfig.getBoolean(SCHEDULE_REVIEW)
                } else {
                    _scheduleReviewFlag.value = false
                }
            }
    }
}
