package br.com.norleno.perfil.domain

/**
 * A row of the address search list. An empty [placeId] that is not [isMyLocation] is the
 * manual-entry row.
 */
data class AddressPrediction(
    val placeId: String = "",
    val addressPrimary: String = "",
    val addressSecondary: String = "",
    val isMyLocation: Boolean = false,
)
