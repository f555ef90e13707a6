// Stand-in for the Google Places SDK (not served on Maven Central): addresses from <stubs.data>/places.json.
package com.google.android.libraries.places.api.model

import android.text.SpannableString
import android.text.style.CharacterStyle
import java.util.UUID

class AutocompleteSessionToken private constructor(private val id: String) {
    override fun toString() = id

    companion object {
        @JvmStatic
        fun newInstance() = AutocompleteSessionToken(UUID.randomUUID().toString())
    }
}

enum class TypeFilter { ADDRESS, ESTABLISHMENT, REGIONS, CITIES }

/**
 * One suggestion for the typed text: the place id, the street part and the rest of the address.
 */
class AutocompletePrediction(
    val placeId: String,
    private val primaryText: String,
    private val secondaryText: String
) {
    fun getPrimaryText(style: CharacterStyle?): SpannableString = SpannableString(primaryText)

    fun getSecondaryText(style: CharacterStyle?): SpannableString = SpannableString(secondaryText)
}

/**
 * A part of an address; [types] name what it is in lower case ("route", "postal_code", ...).
 * [shortName] is the name when the data gives no short form.
 */
class AddressComponent(val name: String, shortName: String?, val types: List<String>) {
    val shortName: String = shortName ?: name
}

class AddressComponents(private val components: List<AddressComponent>) {
    fun asList(): List<AddressComponent> = components
}

class Place(val id: String?, val name: String?, val addressComponents: AddressComponents?) {
    enum class Field { ID, NAME, ADDRESS, ADDRESS_COMPONENTS, TYPES, LAT_LNG }

    enum class Type {
        ROUTE,
        STREET_NUMBER,
        SUBLOCALITY_LEVEL_1,
        ADMINISTRATIVE_AREA_LEVEL_1,
        ADMINISTRATIVE_AREA_LEVEL_2,
        POSTAL_CODE_PREFIX,
        POSTAL_CODE,
        COUNTRY
    }
}
