package br.com.norleno.login.domain

/**
 * One address suggested for the typed text.
 */
data class AddressPrediction(
    var placeId: String = "",
    var addressPrimary: String = "",
    var addressSecondary: String = ""
)
