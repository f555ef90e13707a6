package br.com.norleno.lgpd.domain

import java.io.Serializable

/**
 * What the host app hands to the module: the privacy-policy address and the HTML message shown
 * when the consents cannot be loaded.
 */
data class PrivacyData(
    val privacyPolicyUrl: String = "",
    val warningConsentsMessage: String = ""
) : Serializable
