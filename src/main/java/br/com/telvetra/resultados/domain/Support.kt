package br.com.telvetra.resultados.domain

/**
 * How the user reaches support from a result: phone, or WhatsApp when offered and enabled.
 */
data class Support(
    val phoneNumber: String?,
    val whatsUrl: String?,
    val hasWhatsAppSupport: Boolean,
    val isFeatureEnabled: Boolean
)
