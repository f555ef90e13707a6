package br.com.norleno.perfil

import br.com.norleno.perfil.domain.Address
import br.com.norleno.perfil.domain.Contact
import br.com.norleno.perfil.presentation.base.TelvetraPerfilListener
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * What the last [TelvetraPerfil.Builder.build] configured; the profile screens read it.
 */
object ProfileSettings {
    var environment: String = ""
    var sensediaClientId: String = ""
    var sensediaClientSecret: String = ""

    /** The customer id the contacts and addresses belong to. */
    var clientId: String = ""
    var token: String? = null
    var socialName: String? = null

    /** The contact being edited; null opens the e-mail and phone screens to add one. */
    var contact: Contact? = null

    /** The address being edited. */
    var address: Address? = null

    /** True inside the check-in: a new address goes back to the listener instead of being saved. */
    var isCheckinFlow: Boolean? = null
    var listener: TelvetraPerfilListener? = null
    var crashlytics: FirebaseCrashlytics? = null
    var brandInitials: String? = null
    var regional: String? = null

    lateinit var telvetraPerfil: TelvetraPerfil
}
