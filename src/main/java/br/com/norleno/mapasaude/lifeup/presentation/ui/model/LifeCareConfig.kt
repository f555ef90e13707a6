/*
 * Optional life care settings; by default the tutorial is enabled, and its image, description and
 * tile subtitle are null.
 */
package br.com.norleno.mapasaude.lifeup.presentation.ui.model

public data class LifeCareConfig(val whatsAppUrl: String?, val emptyStateMessage: String?, val tutorialEnabled: Boolean? = true, val tutorialImageUrl: String? = null, val tutorialDescription: String? = null, val tileSubtitle: String? = null)
