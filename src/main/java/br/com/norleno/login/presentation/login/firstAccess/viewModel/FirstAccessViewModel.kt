/*
 * Drives a first-access sign-up flow: it logs a user in by CPF and birth date, loads and filters
 * that client's contacts, fills in a prospect record step by step, looks up addresses through
 * Google Places, and sends the prospect and its LGPD consents. Repository calls run in
 * viewModelScope and collect a flow; each call sets showProgress to true before collecting and
 * sets it back to false on each emitted result. Results and errors go out only through LiveData
 * fields. The prospectData field is filled by the setProspect setters and then read by
 * sendProspectData. initPlacesAPI must run before either Places lookup, because those lookups read
 * lateinit fields that only it assigns.
 */
package br.com.norleno.login.presentation.login.firstAccess.viewModel

import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import br.com.norleno.core.api.Status
import br.com.norleno.core.utils.formatStringDate
import br.com.norleno.core.utils.replaceSpecialChars
import br.com.norleno.lgpd.TelvetraLgpd
import br.com.norleno.lgpd.common.toLongId
import br.com.norleno.login.LoginSettings
import br.com.norleno.login.domain.AddressPrediction
import br.com.norleno.login.domain.ClientContact
import br.com.norleno.login.domain.Contact
import br.com.norleno.login.domain.ResponseStatus
import br.com.norleno.login.domain.request.ProspectAddress
import br.com.norleno.login.domain.request.ProspectData
import br.com.norleno.login.domain.response.IdentityUser
import br.com.norleno.login.domain.response.ProspectResponse
import br.com.norleno.login.firebase.LoginFirebase
import br.com.norleno.login.presentation.base.BaseViewModel
import br.com.norleno.login.repository.LoginRepository
import br.com.norleno.login.utils.ContactHelper

import com.google.android.gms.common.api.ApiException
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.gson.Gson

import java.util.Locale

import javax.inject.Inject

import kotlinx.coroutines.launch

internal class FirstAccessViewModel @Inject constructor(
	private val loginRepository: LoginRepository,
	val gson: Gson,
	val firebaseAnalytics: LoginFirebase
) : BaseViewModel(firebaseAnalytics) {

	//State
	val showProgress = MutableLiveData<Boolean>()
	val noInternet = MutableLiveData<Unit>()

	//ID Identity
	val loginResponse = MutableLiveData<IdentityUser>()
	val loginError = MutableLiveData<Status>()

	//Contacts
	val contactsResponse = MutableLiveData<List<ClientContact>>()
	val contactsError = MutableLiveData<Status>()

	//Place Address
	val addressList = MutableLiveData<List<AddressPrediction>>()
	val addressLiveData = MutableLiveData<ProspectAddress>()

	//Prospect Data
	val prospectResponse = MutableLiveData<ProspectResponse>()
	val prospectError = MutableLiveData<ResponseStatus>()
	/**
	 * Assigned only in initPlacesAPI; reading it earlier throws
	 * UninitializedPropertyAccessException.
	 */
	private lateinit var placesClient: PlacesClient
	/**
	 * One autocomplete session token is shared by all predictions until initPlacesAPI runs again.
	 */
	private lateinit var token: AutocompleteSessionToken
	/**
	 * A single backing list that is cleared and refilled on each successful autocomplete, then
	 * posted to addressList.
	 */
	private val addressResponse = mutableListOf<AddressPrediction>()

	//LGPD
	val storeUserAcceptTermsResponse = MutableLiveData<Unit>()
	/**
	 * Filled in piece by piece by the setters below and sent as a whole by sendProspectData.
	 */
	private var prospectData = ProspectData()

	/** Methods from Repository */
	//Login with CPF
	fun doLoginByCpf(cpf: String, birthDate: String) {
		viewModelScope.launch {
			showProgress.postValue(true)
			loginRepository.doLoginByCpf(cpf, birthDate)
				.collect { result ->
					showProgress.postValue(false)
					// Login succeeds only when exactly one user comes back; an empty list or a
					// list of two users both post GENERIC_ERROR.
					result.onSuccess { users ->
						if (users.size == SINGLE_ITEM) loginResponse.postValue(users[FIRST_POS])
						else loginError.postValue(Status.GENERIC_ERROR)
					}.onFailure {
						loginError.postValue(Status.GENERIC_ERROR)
					}
				}
		}
	}

	//Get Client Contact
	fun getClientContacts(clientId: String) {
		viewModelScope.launch {
			showProgress.postValue(true)
			loginRepository.getClientContacts(clientId)
				.collect { result ->
					showProgress.postValue(false)
					// A null contact list is passed on as an empty list, so filterContacts decides
					// whether it becomes an error.
					result.onSuccess { user ->
						filterContacts(user.contacts.orEmpty())
					}.onFailure {
						contactsError.postValue(Status.GENERIC_ERROR)
					}
				}
		}
	}

	//Filter the client contacts, posting an error when none is left
	internal fun filterContacts(contacts: List<Contact>) {
		val filteredContacts = ContactHelper.getFilteredContacts(contacts)
		// An empty filtered list is posted as contactsError rather than as an empty
		// contactsResponse.
		if (filteredContacts.isEmpty()) contactsError.postValue(Status.GENERIC_ERROR)
		else contactsResponse.postValue(filteredContacts)
	}

	//Prospect
	//Set CPF to CPF prospect field
	fun setProspectCpf(cpf: String) {
		prospectData.cpf = cpf.replaceSpecialChars()
	}

	//Set Birth Date to Prospect field
	fun setProspectBirthDate(birthDate: String) {
		prospectData.birthDate = birthDate.formatStringDate("yyyy-MM-dd", "dd/MM/yyyy")
	}

	//Set Name and Last Name to Prospect fields
	fun setProspectName(name: String, lastName: String) {
		prospectData.name = name
		prospectData.lastName = lastName
	}

	//Set Gender and the matching Title to Prospect fields
	fun setProspectGender(gender: String) {
		prospectData.gender = gender
		// Any gender other than the two constants sets gender but leaves any previously set title
		// unchanged.
		when (gender) {
			GENDER_MALE -> prospectData.title = TITLE_MALE
			GENDER_FEMALE -> prospectData.title = TITLE_FEMALE
		}
	}

	//Place API
	fun initPlacesAPI(context: Context, apiKey: String) {
		// Places is initialized once per process, but each call makes a new client and starts a
		// new session token.
		if (!Places.isInitialized()) {
			Places.initialize(context, apiKey)
		}
		placesClient = Places.createClient(context)
		token = AutocompleteSessionToken.newInstance()
	}

	//Get Address from Places
	fun getAddressFromPlaces(query: String) {
		val request = FindAutocompletePredictionsRequest.builder()
			.setTypeFilter(TypeFilter.ADDRESS)
			.setSessionToken(token)
			.setQuery(query)
			.build()
		val response = placesClient.findAutocompletePredictions(request)
		response.addOnSuccessListener {
			// The shared list is emptied first, so the results of the previous query are replaced
			// rather than appended to.
			addressResponse.removeAll(addressResponse)
			it.autocompletePredictions.forEach { prediction ->
				addressResponse.add(serializeAddressPrediction(prediction))
			}
			addressList.postValue(addressResponse)
		}.addOnFailureListener { exception: Exception? ->
			exception?.let { LoginSettings.crashlytics?.recordException(it) }
			// Failures post nothing to LiveData, so observers of addressList get no signal; the
			// exception is only recorded and, for ApiException, logged.
			if (exception is ApiException) {
				Log.e("findAutocompletePredictions: ", "Google Places error: $exception")
			}
		}
	}

	//Get Address Details
	fun getAddressDetails(placeId: String) {
		val placeFields = listOf(Place.Field.NAME, Place.Field.ADDRESS_COMPONENTS, Place.Field.TYPES)
		val request = FetchPlaceRequest.newInstance(placeId, placeFields)
		val placeResponse = placesClient.fetchPlace(request)
		placeResponse.addOnSuccessListener { result ->
			val place = result.place
			val address = serializeAddressDetail(place)
			addressLiveData.postValue(address)
		}.addOnFailureListener { exception: Exception ->
			LoginSettings.crashlytics?.recordException(exception)
			if (exception is ApiException) {
				val statusCode = exception.statusCode
			}
		}
	}

	private fun serializeAddressDetail(place: Place): ProspectAddress {
		val address = ProspectAddress()
		// Each component is matched only on its first type, uppercased so it can be compared with
		// the enum names; for example "route" becomes "ROUTE" and fills address. Components with
		// any other first type are ignored. Both postal-code types write postalCode, so the one
		// that comes later in the list wins.
		place.addressComponents?.asList()?.forEachIndexed { _, it ->
			val type = it.types[0].uppercase(Locale.getDefault())
			when {
				type == Place.Type.ROUTE.toString() -> {
					address.address = it.name
				}
				type == Place.Type.STREET_NUMBER.toString() -> {
					address.number = it.name
				}
				type == Place.Type.SUBLOCALITY_LEVEL_1.toString() -> {
					address.neighborhood = it.name
				}
				type == Place.Type.ADMINISTRATIVE_AREA_LEVEL_2.toString() -> {
					address.city = it.name
				}
				type == Place.Type.ADMINISTRATIVE_AREA_LEVEL_1.toString() -> {
					// The state uses the short name rather than the full name.
					address.state = it.shortName
				}
				type == Place.Type.POSTAL_CODE_PREFIX.toString() -> {
					address.postalCode = it.name
				}
				type == Place.Type.POSTAL_CODE.toString() -> {
					address.postalCode = it.name
				}
			}
		}
		return address
	}

	/**
	 * A null prediction gives an AddressPrediction that keeps its default values. Passing null to
	 * the text getters returns plain text without style spans.
	 */
	private fun serializeAddressPrediction(prediction: AutocompletePrediction?): AddressPrediction {
		val addressPrediction = AddressPrediction()
		prediction?.let {
			addressPrediction.placeId = it.placeId
			addressPrediction.addressPrimary = it.getPrimaryText(null).toString()
			addressPrediction.addressSecondary = it.getSecondaryText(null).toString()
		}
		return addressPrediction
	}

	//Set Prospect Address Object
	fun setProspectAddress(address: ProspectAddress) {
		prospectData.address = address
	}

	//Set Prospect Contact Object
	fun setProspectContacts(email: String, phone: String) {
		prospectData.contact.email = email
		val treatedPhone: String = phone.replaceSpecialChars()
		// The first DDD_LENGTH characters of the cleaned phone become ddd and the rest become
		// phone; for example 11987654321 gives ddd 11 and phone 987654321. The cleaned string
		// needs at least two characters, or substring throws.
		prospectData.contact.ddd = treatedPhone.substring(FIRST_POS, DDD_LENGTH)
		prospectData.contact.phone =
			treatedPhone.substring(DDD_LENGTH, treatedPhone.length)

	}

	//Post Prospect Data
	fun sendProspectData() {
		// Sends whatever the setters have stored so far. On failure, the exception message is
		// parsed as JSON into ResponseStatus; a message that does not parse posts null to
		// prospectError.
		viewModelScope.launch {
			showProgress.postValue(true)
			loginRepository.sendProspectData(prospectData)
				.collect { result ->
					showProgress.postValue(false)
					result.onSuccess {
						prospectResponse.postValue(it)
					}.onFailure {
						prospectError.postValue(
							runCatching { gson.fromJson(it.message, ResponseStatus::class.java) }.getOrNull()
						)
					}
				}
		}
	}

	//Post LGPD
	fun sendLgpdTerms(lgpd: TelvetraLgpd?, clientId: String) {
		val dataManagement = LoginSettings.dataManagement
		// The customer id is written into the shared LoginSettings object before the consents are
		// saved with it.
		dataManagement?.customerId = clientId.toLongId()
		viewModelScope.launch {
			showProgress.postValue(true)
			// Each value the consent flow emits clears progress and posts Unit. If lgpd is null,
			// nothing is collected.
			lgpd?.saveConsents(dataManagement!!)?.collect {
				showProgress.postValue(false)
				storeUserAcceptTermsResponse.postValue(Unit)
			}
		}
	}

	/**
	 * SINGLE_ITEM and FIRST_POS drive the one-user login check, and DDD_LENGTH is the size of the
	 * ddd prefix split off the phone. The gender strings are matched exactly, so case matters.
	 */
	companion object {
		const val TITLE_MALE = "Sr."
		const val TITLE_FEMALE = "Sra."
		const val GENDER_MALE = "male"
		const val GENDER_FEMALE = "female"
		const val FIRST_POS = 0
		const val SINGLE_ITEM = 1
		const val DDD_LENGTH = 2
	}
}
