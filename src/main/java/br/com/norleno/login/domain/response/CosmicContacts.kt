package br.com.norleno.login.domain.response

import br.com.norleno.core.network.models.firebase.CosmicContact

/**
 * A regional's contact-centre phones (Firestore cosmic/<regional>/contacts).
 */
typealias CosmicContacts = CosmicContact
