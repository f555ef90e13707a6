package br.com.norleno.appdofuturo.domain

/**
 * Texts of the Firestore document configurations/texts.
 */
data class AppTexts(
    var consentsException: String = ""
)
