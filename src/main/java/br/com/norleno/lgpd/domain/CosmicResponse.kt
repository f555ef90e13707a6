package br.com.norleno.lgpd.domain

/**
 * The published privacy policy: its address and the date of its last update.
 */
data class CosmicResponse(
    val url: String,
    val updateDate: String
)
