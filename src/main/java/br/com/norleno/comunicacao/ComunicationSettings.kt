package br.com.norleno.comunicacao

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * What the last [TelvetraComunicacao.Builder.build] configured; the ombudsman screens read it.
 */
object ComunicationSettings {
    var environment: String = ""

    /** The API gateway's client id and authorization. */
    var clientId: String = ""
    var credentials: String = ""

    /** The customer sending the message. */
    var userId: String = ""

    /** "WE" or "SC"; the form's brand options change it. */
    var brandInitials: String = ""
    var regional: String? = null
    var crashlytics: FirebaseCrashlytics? = null
    var listener: ComunicationListener? = null
}
