/*
 * Drives the first-access screen: it logs a user in by CPF and birth date, registers a new
 * prospect, records consent terms, and looks up addresses through the Places SDK. Each network
 * action runs in viewModelScope, collects a flow of Result values from a repository and reports
 * back through LiveData fields. A lost connection goes to noInternet rather than to the error
 * fields. After a successful login or registration, the chosen gender identity is saved under a
 * key built from the customer id. initPlacesAPI must run before getAddressFromPlaces or
 * getAddressDetails, because both use the lateinit client and token it sets.
 */
package br.com.norleno.login.presentation.loginV2.firstAccess.viewModel

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import br.com.norleno.core.api.Status
import br.com.norleno.core.exceptions.NoContentException
import br.com.norleno.core.exceptions.ServerErrorException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.lgpd.TelvetraLgpd
import br.com.norleno.lgpd.domain.DataManagement
import br.com.norleno.login.LoginSettings
import br.com.norleno.login.domain.AddressPrediction
import br.com.norleno.login.domain.ResponseStatus
import br.com.norleno.login.domain.repository.IGenderIdentityRepository
import br.com.norleno.login.domain.request.ProspectAddressV2
import br.com.norleno.login.domain.request.ProspectDataV2
import br.com.norleno.login.domain.response.IdentityUserV2
import br.com.norleno.login.firebase.LoginFirebase
import br.com.norleno.login.presentation.base.BaseViewModel
import br.com.norleno.login.repository.FirebaseCoreRepository
import br.com.norleno.login.repository.ILoginRepositoryV2
import br.com.norleno.login.utils.DuplicateRegisterException

import com.google.android.gms.common.api.ApiException
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient

import java.util.Locale

import javax.inject.Inject

import kotlinx.coroutines.launch

/**
 * View model of the first access flow.
 *
 * Provides and treats login and prospect registration data.
 *
 * @property loginRepository             Interface of [ILoginRepositoryV2] - basic data manager
 * @property genderIdentityRepository     Interface of [IGenderIdentityRepository] - gender identity manager
 * @property firebaseCoreRepository      Interface of [FirebaseCoreRepository] - Firebase data manager
 */
class FirstAccessViewModelV2 @Inject constructor(
    val loginRepository: ILoginRepositoryV2,
    val genderIdentityRepository: IGenderIdentityRepository,
    val firebaseCoreRepository: FirebaseCoreRepository,
    val firebaseAnalytics: LoginFirebase
) : BaseViewModel(firebaseAnalytics = firebaseAnalytics) {

    /**
     * Set to true when each repository call starts and back to false after each collected
     * emission, so observers see a spinner for the whole request.
     */
    val showProgress = MutableLiveData<Boolean>()
    val noInternet = MutableLiveData<Unit>()
    val loginResponse = MutableLiveData<IdentityUserV2>()
    val loginError = MutableLiveData<ResponseStatus>()
    val addressList = MutableLiveData<List<AddressPrediction>>()
    val addressLiveData = MutableLiveData<ProspectAddressV2>()
    /**
     * Backing list reused across autocomplete responses; addressList is posted this same list
     * object each time.
     */
    private val addressResponse: MutableList<AddressPrediction> = mutableListOf()
    val prospectResponse = MutableLiveData<IdentityUserV2>()
    val prospectError = MutableLiveData<ResponseStatus>()
    val storeUserAcceptTermsResponse = MutableLiveData<Unit>()
    /**
     * Starts false so the gender list stays hidden until the repository reports that it is
     * enabled.
     */
    val isGenderIdentityListEnabled = MutableLiveData(false)
    val genderList = MutableLiveData<List<String>>(emptyList())

    /**
     * Places API components - placesClient requests data from user typing
     *
     * [placesClient] client used to look up addresses
     * [token] session token grouping the autocomplete queries
     */
    private lateinit var placesClient: PlacesClient
    /**
     * Every autocomplete query shares this token until initPlacesAPI creates a new one.
     */
    private lateinit var token: AutocompleteSessionToken

    init {
        // Runs during construction, so the enabled flag and the gender list can arrive before the
        // screen asks for them.
        isGenderIdentityListEnabled()
    }

    fun doLoginByCpf(cpf: String, birthDate: String, gender: String, shared: SharedPreferences) {
        viewModelScope.launch {
            showProgress.postValue(true)
            // Set before the request, so LoginSettings holds the selected gender even when the
            // login fails.
            LoginSettings.genderIdentity = gender
            loginRepository.doLoginByCpf(cpf, birthDate).collect {
                it.onSuccess { identityUser ->
                    saveLocalGenderIdentity(identityUser.customerId, gender, shared)
                    loginResponse.postValue(identityUser)
                }.onFailure { exception ->
                    Log.e("doLoginByCpf ERROR:", "exception: ${exception.message}")
                    // NoContentException maps to NO_CONTENT. ServerErrorException and
                    // DuplicateRegisterException both map to SERVER_ERROR with their message. A
                    // missing connection only fires noInternet. Any other failure posts
                    // GENERIC_ERROR without a message.
                    when (exception) {
                        is NoContentException -> loginError.postValue(ResponseStatus(Status.NO_CONTENT, exception.message))
                        is ServerErrorException -> loginError.postValue(ResponseStatus(Status.SERVER_ERROR, exception.message))
                        is DuplicateRegisterException -> loginError.postValue(ResponseStatus(Status.SERVER_ERROR, exception.message))
                        is NoInternetConnectionException -> noInternet.postValue(Unit)
                        else -> loginError.postValue(ResponseStatus(Status.GENERIC_ERROR))
                    }
                }

                // Inside collect, so it runs after every emission, whether it succeeded or failed.
                showProgress.postValue(false)
            }
        }
    }

    private suspend fun saveLocalGenderIdentity(customerId: Long, gender: String, shared: SharedPreferences) {
        // For customerId 42 the key is "GENDER_KEY-42", so each customer keeps a separate entry in
        // the given preferences.
        val key = "GENDER_KEY-$customerId"
        genderIdentityRepository.saveGenderIdentity(key, gender, shared).collect {
            it.onSuccess {
                // Only a successful save updates LoginSettings here; a failed save leaves the
                // value already set by the caller.
                LoginSettings.genderIdentity = gender
            }
        }
    }

    fun initPlacesAPI(context: Context, apiKey: String) {
        // Initialization happens only once per process, but each call still creates a new client
        // and a new session token.
        if (!Places.isInitialized()) {
            Places.initialize(context, apiKey)
        }
        placesClient = Places.createClient(context)
        token = AutocompleteSessionToken.newInstance()
    }

    fun getAddressFromPlaces(query: String) {
        // TypeFilter.ADDRESS limits predictions to addresses, and the shared token groups the
        // typed queries into one session.
        val request = FindAutocompletePredictionsRequest.builder()
            .setTypeFilter(TypeFilter.ADDRESS).setSessionToken(token).setQuery(query).build()
        val predictionsTask =
            placesClient.findAutocompletePredictions(request)

        predictionsTask.addOnSuccessListener { findAutocompletePredictionsResponse ->
            addressResponse.removeAll(addressResponse)
            val predictionsResponse = findAutocompletePredictionsResponse.autocompletePredictions
            for (prediction in predictionsResponse) {
                addressResponse.add(serializeAddressPrediction(prediction))
            }
            addressList.postValue(addressResponse)
        }
            .addOnFailureListener { exception: Exception ->
                if (exception is ApiException) {
                    // Failures other than ApiException are dropped silently, and addressList keeps
                    // its previous value.
                    Log.e("findAutocompletePredictions:", "Google Places error: $exception")
                }
            }
    }

    fun getAddressDetails(placeId: String) {
        // Only these three fields are requested; serializeAddressDetail reads just the address
        // components among them.
        val fields: MutableList<Place.Field> =
            mutableListOf(Place.Field.NAME, Place.Field.ADDRESS_COMPONENTS, Place.Field.TYPES)
        val request: FetchPlaceRequest = FetchPlaceRequest.newInstance(placeId, fields)

        placesClient.fetchPlace(request).addOnSuccessListener { response ->
            addressLiveData.postValue(serializeAddressDetail(response.place))
        }.addOnFailureListener { exception: Exception ->
            if (exception is ApiException) {
                Log.e("fetchPlace:", "Google Places error: ${exception.statusCode}")
            }
            // Progress is hidden here only on failure; the success path does not touch
            // showProgress.
            showProgress.postValue(false)
        }
    }

    private fun serializeAddressDetail(place: Place): ProspectAddressV2 {
        val addressDetail = ProspectAddressV2()
        place.addressComponents?.let { components ->
            for (component in components.asList()) when (component.types[FIRST_POS].uppercase(Locale.getDefault())) {
                  Place.Type.ROUTE.toString() -> addressDetail.address = component.name
                  Place.Type.STREET_NUMBER.toString() -> addressDetail.addressNumber = component.name
                  Place.Type.SUBLOCALITY_LEVEL_1.toString() -> addressDetail.neighborhood = component.name
                  Place.Type.ADMINISTRATIVE_AREA_LEVEL_2.toString() -> addressDetail.city = component.name
                  // State takes the short name, the abbreviated form, unlike the other fields.
                  Place.Type.ADMINISTRATIVE_AREA_LEVEL_1.toString() -> addressDetail.state = component.shortName
                  Place.Type.POSTAL_CODE_PREFIX.toString() -> addressDetail.zipCode = component.name
                  // Both postal code types write zipCode, so whichever component comes later in
                  // the list wins.
                  Place.Type.POSTAL_CODE.toString() -> addressDetail.zipCode = component.name
            }
        }
        return addressDetail
    }

    /**
     * A null prediction yields an AddressPrediction left at its default values.
     */
    private fun serializeAddressPrediction(prediction: AutocompletePrediction?): AddressPrediction {
        val addressPredictionData = AddressPrediction()
        prediction?.let {
            addressPredictionData.placeId = it.placeId
            // Passing null as the style applies no character spans, so toString gives plain text.
            addressPredictionData.addressPrimary = it.getPrimaryText(null).toString()
            addressPredictionData.addressSecondary = it.getSecondaryText(null).toString()
        }
        return addressPredictionData
    }

    fun sendProspectData(prospectData: ProspectDataV2, sharedPreferences: SharedPreferences) {
        viewModelScope.launch {
            showProgress.postValue(true)
            loginRepository.sendProspectData(prospectData).collect {
                it.onSuccess { identityUser ->
                    saveLocalGenderIdentity(identityUser.customerId, LoginSettings.genderIdentity, sharedPreferences)
                    prospectResponse.postValue(identityUser)
                }.onFailure { exception ->
                    when (exception) {
                        is ServerErrorException -> prospectError.postValue(ResponseStatus(Status.SERVER_ERROR, exception.message))
                        is NoInternetConnectionException -> noInternet.postValue(Unit)
                        else -> prospectError.postValue(ResponseStatus(Status.GENERIC_ERROR, exception.message))
                    }
                }

                // Like the login flow, progress is hidden after each emission regardless of
                // outcome.
                showProgress.postValue(false)
            }
        }
    }

    fun sendLgpdTerms(lgpd: TelvetraLgpd?, dataManagement: DataManagement) {
        viewModelScope.launch {
            showProgress.postValue(true)
            // A failed save posts nothing, so observers of storeUserAcceptTermsResponse hear only
            // of success.
            lgpd?.saveConsents(dataManagement)?.collect {
                it.onSuccess {
                    storeUserAcceptTermsResponse.postValue(Unit)
                }
                showProgress.postValue(false)
            }
        }
    }

    private fun isGenderIdentityListEnabled() {
        viewModelScope.launch {
            genderIdentityRepository.getGenderIdentitiesEnabled().collect {
                it.onSuccess { isEnabled ->
                    isGenderIdentityListEnabled.postValue(isEnabled)
                    // The list is fetched only when the feature is enabled; otherwise genderList
                    // keeps its empty start value.
                    if (isEnabled) {
                        getGenderIdentityList()
                    }
                }
            }
        }
    }

    private fun getGenderIdentityList() {
        viewModelScope.launch {
            // A failure leaves genderList at its previous value, with no error reported.
            genderIdentityRepository.getGenderIdentities().collect {
                it.onSuccess { genders ->
                    genderList.postValue(genders)
                }
            }
        }
    }
    companion object {
        /**
         * Index of the component type that serializeAddressDetail matches on.
         */
        const val FIRST_POS = 0
        const val SINGLE_ITEM = 1
    }
}
