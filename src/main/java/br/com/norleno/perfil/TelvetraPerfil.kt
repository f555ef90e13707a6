/*
 * Entry point of the profile module: Builder.build copies every option into the shared
 * ProfileSettings object, creates an instance and stores it there, where ViewModelFactory and the
 * screens find it. The instance wires its dependencies lazily: the Retrofit API and each
 * repository bound to the customer id are built on first use from whatever ProfileSettings holds
 * at that moment. The gender-identity calls go to a separate repository fed by Remote Config and
 * shared preferences, and the social-name call takes its token as an argument. A later build
 * replaces both the settings and the stored instance for every screen.
 */
package br.com.norleno.perfil

import android.content.Context
import android.content.SharedPreferences
import br.com.norleno.core.network.api.interceptors.OkHttpBuilder
import br.com.norleno.core.network.api.interceptors.SensediaSettings
import br.com.norleno.core.utils.AppsRemoteConfig
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.perfil.api.Api
import br.com.norleno.perfil.data.GenderIdentityRepository
import br.com.norleno.perfil.domain.Address
import br.com.norleno.perfil.domain.Contact
import br.com.norleno.perfil.domain.SocialNameRequest
import br.com.norleno.perfil.domain.models.GenderIdentity
import br.com.norleno.perfil.presentation.base.TelvetraPerfilListener
import br.com.norleno.perfil.repository.AddressRepository
import br.com.norleno.perfil.repository.ContactRepository
import br.com.norleno.perfil.repository.FileRepository
import br.com.norleno.perfil.repository.HealthPlanRepository
import br.com.norleno.perfil.repository.IAddressRepository
import br.com.norleno.perfil.repository.IContactRepository
import br.com.norleno.perfil.repository.IFileRepository
import br.com.norleno.perfil.repository.IHealthPlanRepository
import br.com.norleno.perfil.repository.SocialNameRepository
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import kotlinx.coroutines.flow.Flow
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The profile module: social name, e-mail, phone, address and health-plan card. Build it with
 * [Builder], then navigate to one of its graphs; the screens reach it through
 * [ProfileSettings.telvetraPerfil].
 */
class TelvetraPerfil private constructor(context: Context) {

    /**
     * Only the application context is kept, so this instance, which ProfileSettings holds beyond
     * any one screen, keeps no activity alive.
     */
    private val appContext = context.applicationContext
    /**
     * One Gson serves both the OkHttp client builder and the Retrofit converter.
     */
    private val gson = Gson()

    /**
     * Built on the first repository call that needs it, reading the base URL and gateway
     * credentials from ProfileSettings at that moment; Retrofit rejects a base URL that does not
     * end in a slash.
     */
    private val api: Api by lazy {
        val client = OkHttpBuilder.getOkHttpClient(
            appContext,
            gson,
            SensediaSettings(ProfileSettings.sensediaClientId, ProfileSettings.environment, ProfileSettings.sensediaClientSecret),
        )
        Retrofit.Builder()
            .baseUrl(ProfileSettings.environment)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .build()
            .create(Api::class.java)
    }

    /**
     * Built from Remote Config and a shared-preference helper; it never uses the API above.
     */
    private val genderIdentityRepository by lazy {
        GenderIdentityRepository(appContext, gson, AppsRemoteConfig.provideFirebaseRemoteConfig(), SharedPref(appContext))
    }

    /**
     * The customer id is read once, at first access, and stays in this repository even if
     * ProfileSettings.clientId changes later; the contact repository below works the same way.
     */
    internal val addressRepository: IAddressRepository by lazy { AddressRepository(api, ProfileSettings.clientId) }
    internal val contactRepository: IContactRepository by lazy { ContactRepository(api, ProfileSettings.clientId) }
    internal val healthPlanRepository: IHealthPlanRepository by lazy { HealthPlanRepository(api) }
    internal val fileRepository: IFileRepository by lazy { FileRepository() }
    private val socialNameRepository by lazy { SocialNameRepository(api) }

    /**
     * Uses the token passed here, not ProfileSettings.token.
     */
    fun updateSocialName(socialName: String, token: String): Flow<Result<Unit>> =
        socialNameRepository.updateClient(token, SocialNameRequest(socialName))

    suspend fun getGenderIdentitiesEnabled(): Flow<Result<Boolean>> =
        genderIdentityRepository.getGenderIdentitiesEnabled()

    suspend fun getGenderIdentityList(): Flow<Result<GenderIdentity>> =
        genderIdentityRepository.getGenderIdentities()

    suspend fun getGenderIdentity(key: String, sharedPreferences: SharedPreferences): Flow<Result<String>> =
        genderIdentityRepository.getGenderIdentity(key, sharedPreferences)

    suspend fun saveGenderIdentity(key: String, gender: String, sharedPreferences: SharedPreferences): Flow<Result<Boolean>> =
        genderIdentityRepository.saveGenderIdentity(key, gender, sharedPreferences)

    /**
     * [profileBaseUrl] is the API host; [sensediaClientId] and [sensediaClientSecret] the gateway
     * credentials; [clientId] the customer. [address] and [contact] are the entries to edit (null
     * to add one); [isInternalLoja] marks the check-in flow.
     */
    class Builder(
        private val context: Context,
        private val profileBaseUrl: String,
        private val sensediaClientId: String,
        private val sensediaClientSecret: String,
        private val clientId: String,
        private val address: Address? = null,
        private val contact: Contact? = null,
        private val isInternalLoja: Boolean? = null,
        private val socialName: String? = null,
        private val token: String? = null,
        private val telvetraPerfilListener: TelvetraPerfilListener? = null,
        private val firebaseCrashlytics: FirebaseCrashlytics? = null,
        private val brandInitials: String? = null,
        private val regional: String? = null,
    ) {
        // Every setting is written before the instance is created and stored, so the lazy API and
        // repositories, which read ProfileSettings on first use, see this build's values; options
        // left at their defaults overwrite any earlier values with null.
        fun build(): TelvetraPerfil {
            ProfileSettings.environment = profileBaseUrl
            ProfileSettings.sensediaClientId = sensediaClientId
            ProfileSettings.sensediaClientSecret = sensediaClientSecret
            ProfileSettings.clientId = clientId
            ProfileSettings.address = address
            ProfileSettings.contact = contact
            ProfileSettings.isCheckinFlow = isInternalLoja
            ProfileSettings.socialName = socialName
            ProfileSettings.token = token
            ProfileSettings.listener = telvetraPerfilListener
            ProfileSettings.crashlytics = firebaseCrashlytics
            ProfileSettings.brandInitials = brandInitials
            ProfileSettings.regional = regional
            return TelvetraPerfil(context).also { ProfileSettings.telvetraPerfil = it }
        }
    }
}
