/*
 * Holds one onboarding page: an image resource id, a title and a description.
 */
package br.com.norleno.mapasaude.lifeup.presentation.ui.bottomsheet.model

data class OnboardingPage(val imageRes: Int, val title: String, val description: String)
