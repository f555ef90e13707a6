package br.com.norleno.appdofuturo.domain

/**
 * Links of the Firestore document configurations/urls.
 */
data class AppUrl(
    var vaccination_schedule: String? = null,
    var privacyPolicy: String? = null,
    var privacyPortal: String? = null,
    var whatsAppSupportUrl: String? = null,
    var whatsAppSchedule: String? = null,
    var digitalSchedule: String? = null
)
