/*
 * Loads points of care from the Firebase repository, keeps those in the requested regional state,
 * and publishes them through LiveData, sorted by name or, once a user location is known, by
 * distance. getPointsOfCare must succeed before filterByFacilities or updatePointsOfCareDistance
 * run, because they read the lateinit originalPointsOfCareList and would throw otherwise.
 * setPointsOfCareDistance waits on the private pointsOfCareIsLoaded signal, and the
 * hasUserLocation flag it sets decides whether later updates sort by distance or by name. Separate
 * paths fetch the chat URL through Retrofit, load brand facilities into a StateFlow and send
 * analytics events.
 */
package br.com.norleno.appdofuturo.presentation.pointsOfCare.list

import android.location.Location
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.telvetra.resultados.domain.FetchState
import br.com.norleno.appdofuturo.data.FirebaseRepository
import br.com.norleno.appdofuturo.data.RetrofitRepository
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics
import br.com.norleno.appdofuturo.domain.PointOfCare
import br.com.norleno.appdofuturo.domain.PointOfCareFacility
import br.com.norleno.appdofuturo.presentation.homeV2.states.OpenChatUrlState
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.core.exceptions.ExpiredTokenException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.core.utils.SharedPref
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import javax.inject.Inject

class PointsOfCareViewModel @Inject constructor(
    private val firebaseRepository: FirebaseRepository,
    private val analytics: AppAnalytics,
    private val sharedPref: SharedPref,
    private val retrofitRepository: RetrofitRepository
) : ViewModel() {

    /**
     * Inside this class only setPointsOfCareDistance sets this to true, after its first distance
     * pass; while it is false, updates sort by name.
     */
    var hasUserLocation = false
    /**
     * Holds the regional-filtered list in fetch order from the last successful load, and filters
     * and distance updates start from it.
     */
    private lateinit var originalPointsOfCareList: List<PointOfCare>
    val pointsOfCareObservable = MutableLiveData<List<PointOfCare>>()
    /**
     * Set to true after a list is published; setPointsOfCareDistance observes it so that distances
     * are computed only once data exists.
     */
    private val pointsOfCareIsLoaded = MutableLiveData<Boolean>()
    val showProgress = MutableLiveData<Boolean>()
    val state = MutableLiveData<FetchState>()
    private val _facilities = MutableStateFlow<List<PointOfCareFacility>>(emptyList())
    val facilities: StateFlow<List<PointOfCareFacility>> = _facilities.asStateFlow()

    private val _chatBotUrl = MutableLiveData<OpenChatUrlState>()
    val chatBotUrl: LiveData<OpenChatUrlState>
        get() = _chatBotUrl

    private val _showChatLoading = MutableLiveData<Boolean>()
    val showChatLoading: LiveData<Boolean>
        get() = _showChatLoading

    val expiredToken = MutableLiveData<Boolean>()

    fun getPointsOfCare(regional: String?) {
        viewModelScope.launch {
            // A non-empty cached list is posted again instead of fetched again, so the regional
            // argument is ignored on later calls.
            if (!pointsOfCareObservable.value.isNullOrEmpty()) {
                pointsOfCareObservable.postValue(pointsOfCareObservable.value)
                pointsOfCareIsLoaded.postValue(true)
            } else {
                state.postValue(FetchState.LOADING)
                showProgress.postValue(true)
                // The first lambda handles success and the trailing one handles failure; on
                // failure originalPointsOfCareList is not assigned.
                firebaseRepository.getPointsOfCare({ pointsOfCareList ->

                    // keep only the points of care located in the given regional (state)
                    val filteredList = if (!regional.isNullOrEmpty()) {
                        // With regional "SP", only items whose address.state equals "SP" are kept,
                        // and items with a null address are dropped; a null or empty regional
                        // keeps everything.
                        pointsOfCareList.filter { pointOfCare ->
                            pointOfCare.address?.state == regional
                        }
                    } else {
                        pointsOfCareList
                    }

                    originalPointsOfCareList = filteredList
                    showProgress.postValue(false)
                    state.postValue(FetchState.IDLE)
                    // Observers receive a copy sorted by name, while originalPointsOfCareList
                    // keeps the fetch order.
                    pointsOfCareObservable.postValue(filteredList.sortedBy { it.name })
                    pointsOfCareIsLoaded.postValue(true)
                }) {
                    showProgress.postValue(false)
                    state.postValue(FetchState.ERROR)
                }
            }
        }
    }

    fun getCharUrl() {
        _showChatLoading.postValue(true)
        viewModelScope.launch {
            val clientId = LoginUtils.getClientId(sharedPref)
            val accessToken = sharedPref.getString("ACCESS_TOKEN").toString()
            retrofitRepository.getChatUrl(
                customerId = clientId,
                accessToken = accessToken,
            ).collect { result ->
                result.onSuccess { url ->
                    _chatBotUrl.postValue(OpenChatUrlState.OpenChatUrlSuccess(url.string()))
                }
                // Only one of onSuccess and onFailure fires for a given result; an expired token
                // goes to expiredToken, so chatBotUrl gets no new state in that case.
                result.onFailure { error ->
                    when (error) {
                        is NoInternetConnectionException -> _chatBotUrl.postValue(OpenChatUrlState.OpenChatUrlNoInternet)
                        is ExpiredTokenException -> expiredToken.postValue(true)
                        else -> _chatBotUrl.postValue(OpenChatUrlState.OpenChatUrlError)
                    }
                }
                // Clears the loading flag after every emission, whatever the outcome.
                _showChatLoading.postValue(false)
            }
        }
    }

    fun getBrandFacilities() {
        viewModelScope.launch {
            // Failures are ignored, so facilities keeps its previous value, which is an empty list
            // at start.
            firebaseRepository.getBrandFacilities(
                onSuccess = {
                    _facilities.value = it
                },
                onFailure = {}
            )
        }
    }

    fun filterByFacilities(
        names: ArrayList<String>,
        mLastLocation: Location?
    ): Int {
        // With no names selected, this returns the size of the full list and posts nothing, so the
        // displayed list does not change.
        return if (names.isEmpty()) {
            originalPointsOfCareList.size
        } else {
            // A point matches only if its facilities include every selected name; for example,
            // names [A, B] keep a point with [A, B, C] but not one with [A], and null facilities
            // never match.
            val filteredPointsOfCare = originalPointsOfCareList.filter { pointOfCare ->
                pointOfCare.facilities?.containsAll(names) ?: false
            }

            val filteredArrayList = ArrayList(filteredPointsOfCare)

            updateFilterPointsOfCareDistance(filteredArrayList, mLastLocation)

            // Returns the match count, while updateFilterPointsOfCareDistance posts the matched
            // list itself.
            filteredArrayList.size
        }
    }

    fun updatePointsOfCareDistance(mLastLocation: Location?) {
        if (hasUserLocation) {
            // map sets address.distance on the shared PointOfCare objects in place, so the
            // distances stay in originalPointsOfCareList; a null mLastLocation sets every distance
            // to null.
            val sortedPointsOfCareList = originalPointsOfCareList.map { pointOfCare ->
                pointOfCare.address?.let { address ->
                    address.distance = mLastLocation?.let { userLocation ->
                        val poi = getLocation(address.lat, address.lon)
                        // distanceTo returns meters as a Float, so 2500 m becomes 2.5 km.
                        val distanceKm = poi.distanceTo(userLocation) / 1000 // in km
                        distanceKm
                    }
                }
                pointOfCare
            }.sortedBy { it.address?.distance }
            // sortedBy compares nulls as smaller, so points without an address or distance come
            // first.
            pointsOfCareObservable.postValue(sortedPointsOfCareList)
        } else {
            pointsOfCareObservable.postValue(originalPointsOfCareList.sortedBy { it.name })
        }
    }

    private fun updateFilterPointsOfCareDistance(
        pointsOfCareList: ArrayList<PointOfCare>,
        mLastLocation: Location?
    ) {
        if (hasUserLocation) {
            // Works the same way as updatePointsOfCareDistance, but on the facility-filtered
            // subset, so observers see only the matches.
            val sortedPointsOfCareList = pointsOfCareList.map { pointsOfCare ->
                pointsOfCare.address?.let { address ->
                    address.distance = mLastLocation?.let { userLocation ->
                        val poi = getLocation(address.lat, address.lon)
                        val distanceKm = poi.distanceTo(userLocation) / 1000 // in km
                        distanceKm
                    }
                }
                pointsOfCare
            }.sortedBy { it.address?.distance }
            pointsOfCareObservable.postValue(sortedPointsOfCareList)
        } else {
            pointsOfCareObservable.postValue(pointsOfCareList.sortedBy { it.name })
        }
    }

    fun setPointsOfCareDistance(owner: LifecycleOwner, userLocation: Location) {
        // Each call adds another observer tied to owner; the hasUserLocation guard means that only
        // the first load delivered with a list computes distances.
        pointsOfCareIsLoaded.observe(owner) { isLoaded ->
            if (isLoaded != null) {
                if (!hasUserLocation) {
                    // Reads the currently published list rather than originalPointsOfCareList, and
                    // changes the distance on its address objects in place.
                    pointsOfCareObservable.value?.map {
                        it.address?.let { address ->
                            val poi = getLocation(address.lat, address.lon)
                            val distanceKm = poi.distanceTo(userLocation) / 1000
                            address.distance = distanceKm
                        }
                        it
                    }?.let { pointsOfCare ->
                        hasUserLocation = true
                        pointsOfCareObservable.postValue(pointsOfCare.sortedBy { it.address?.distance })
                    }
                }
            }
        }
    }

    fun sendTagPointOfCareFeaturedClick(
        id: Int?,
        name: String?
    ) {
        val params = Bundle().apply {
            // A null id is sent as 0.
            putInt("point_of_care_id", id ?: 0)
            putString("point_of_care_name", name)
        }
        analytics
            .addEvent("point_of_care_featured_click")
            .track(params)
    }

    fun sengTagUnitChatClick() {
        analytics
            .addEvent("unit_chat_click")
            .track()
    }

    fun sengTagUnitFilterFacilityClick() {
        analytics
            .addEvent("unit_filter_facility_click")
            .track()
    }

    fun sengTagUnitFilterFilterClick() {
        analytics
            .addEvent("unit_filter_filtered_click")
            .track()
    }

    fun sengTagUnitFilterCleanFilterClick() {
        analytics
            .addEvent("unit_filter_filtered_clean_click")
            .track()
    }

    fun sengTagUnitCardNearbyClick() {
        analytics
            .addEvent("unit_card_nearby_click")
            .track()
    }

    fun sengTagUnitCardClick() {
        analytics
            .addEvent("unit_card_click")
            .track()
    }

    fun sengTagShowUnitSearchResult() {
        analytics
            .addEvent("show_unit_search_result")
            .track()
    }

    private fun getLocation(lat: Double, lng: Double): Location {
        // Builds a Location only to carry the coordinates for distanceTo.
        return Location("").apply {
            this.latitude = lat
            this.longitude = lng
        }
    }
}
