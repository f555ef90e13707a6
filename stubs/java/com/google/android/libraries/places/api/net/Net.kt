// Stand-in for the Google Places SDK (not served on Maven Central): addresses from <stubs.data>/places.json.
package com.google.android.libraries.places.api.net

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.AddressComponent
import com.google.android.libraries.places.api.model.AddressComponents
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

class FindAutocompletePredictionsRequest private constructor(val query: String, val typeFilter: TypeFilter?) {

    class Builder {
        private var query = ""
        private var typeFilter: TypeFilter? = null

        fun setQuery(query: String?) = apply { this.query = query.orEmpty() }
        fun setTypeFilter(typeFilter: TypeFilter?) = apply { this.typeFilter = typeFilter }
        /**
         * The token is dropped; the Places SDK uses it to bill autocomplete calls as one session.
         */
        fun setSessionToken(token: AutocompleteSessionToken?) = this
        fun build() = FindAutocompletePredictionsRequest(query, typeFilter)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

class FindAutocompletePredictionsResponse(val autocompletePredictions: List<AutocompletePrediction>)

class FetchPlaceRequest private constructor(val placeId: String, val placeFields: List<Place.Field>) {
    companion object {
        @JvmStatic
        fun newInstance(placeId: String, placeFields: List<Place.Field>) = FetchPlaceRequest(placeId, placeFields)
    }
}

class FetchPlaceResponse(val place: Place)

/**
 * Looks addresses up in places.json in the folder named by the system property stubs.data
 * (default "stubs/data"): {"places": [{"placeId", "primary", "secondary", "components":
 * [{"name", "shortName", "types": [...]}]}]}. A prediction matches when every word of the query
 * is in its primary or secondary text (case ignored).
 */
class PlacesClient internal constructor() {

    fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest): Task<FindAutocompletePredictionsResponse> =
        answer {
            val words = request.query.lowercase().split(" ").filter { it.isNotBlank() }
            val found = places().filter { place ->
                val text = (place.str("primary") + " " + place.str("secondary")).lowercase()
                words.isNotEmpty() && words.all { it in text }
            }.map { AutocompletePrediction(it.str("placeId"), it.str("primary"), it.str("secondary")) }
            FindAutocompletePredictionsResponse(found)
        }

    /**
     * Place fields are ignored, so id, name and components always come back, where the SDK fills
     * only the fields asked for; an unknown id fails with IllegalArgumentException, not
     * ApiException.
     */
    fun fetchPlace(request: FetchPlaceRequest): Task<FetchPlaceResponse> = answer {
        val place = places().firstOrNull { it.str("placeId") == request.placeId }
            ?: throw IllegalArgumentException("NOT_FOUND: ${request.placeId}")
        val components = place.getAsJsonArray("components")?.map { element ->
            val component = element.asJsonObject
            AddressComponent(
                component.str("name"),
                component.get("shortName")?.asString,
                component.getAsJsonArray("types")?.map { it.asString }.orEmpty()
            )
        }.orEmpty()
        FetchPlaceResponse(Place(place.str("placeId"), place.str("primary"), AddressComponents(components)))
    }

    /**
     * Runs the block on the caller's thread and returns a completed task; the SDK answers
     * asynchronously.
     */
    private fun <T> answer(block: () -> T): Task<T> = try {
        Tasks.forResult(block())
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    private fun places(): List<JsonObject> {
        val file = File(System.getProperty("stubs.data", "stubs/data"), "places.json")
        if (!file.exists()) return emptyList()
        return JsonParser.parseString(file.readText()).asJsonObject
            .getAsJsonArray("places")?.map { it.asJsonObject }.orEmpty()
    }

    private fun JsonObject.str(key: String): String = get(key)?.asString.orEmpty()
}
