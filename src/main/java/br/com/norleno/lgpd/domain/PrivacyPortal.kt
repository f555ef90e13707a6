/*
 * Privacy-portal content: the main document address, its FAQ entries and its request forms, all
 * optional.
 */
package br.com.norleno.lgpd.domain

data class PrivacyPortal(
    val mainDocumentUrl: String? = null,
    val faqs: List<PrivacyPortalFaq>? = null,
    val dsrForms: List<PrivacyPortalDsr>? = null
)

/**
 * isCollapsed is the only mutable field, so an entry's expanded state can change in place.
 */
data class PrivacyPortalFaq(
    val question: String,
    val answer: String,
    var isCollapsed: Boolean = false
)

/**
 * A data-subject-request form for one profile of requester.
 */
data class PrivacyPortalDsr(
    val label: String,
    val type: String = "",
    val destinationUrl: String? = null
)
