package br.com.norleno.appdofuturo.domain

/**
 * Links of the Firestore document configurations/urls; empty when not set.
 */
data class AppUrl(
    var vaccination_schedule: String = "",
    var privacyPolicy: String = "",
    var privacyPortal: String = "",
    var whatsAppSupportUrl: String = "",
    var whatsAppSchedule: String = "",
    var digitalSchedule: String = ""
)
