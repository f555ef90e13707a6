package br.com.norleno.appdofuturo.presentation.loggedFeature

/** The features that ask for a login first; the navigation argument `featureName`. */
enum class LoggedFeature {
    RESULTS,
    SCHEDULING,
    NOTIFICATIONS
}
