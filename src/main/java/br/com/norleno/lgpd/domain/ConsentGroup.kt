/*
 * A titled set of consent purposes, listed together as one row.
 */
package br.com.norleno.lgpd.domain

import java.io.Serializable

data class ConsentGroup(
    val title: String? = null,
    val consentPurposes: List<ConsentPurpose> = emptyList()
) : Serializable
