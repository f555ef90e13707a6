package br.com.norleno.core.network.models.firebase

/**
 * A contact document of Firestore's cosmic/<regional>/contacts: its phones, by number.
 */
data class CosmicContact(
    val name: String? = null,
    val phones: List<CosmicPhone> = emptyList()
)

data class CosmicPhone(
    val number: String = ""
)
