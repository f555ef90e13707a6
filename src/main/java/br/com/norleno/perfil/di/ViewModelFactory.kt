/*
 * Creates the profile view models for ViewModelProvider by matching the requested class against
 * each known model and handing it the repositories of the instance stored by the last build.
 */
package br.com.norleno.perfil.di

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import br.com.norleno.perfil.ProfileSettings
import br.com.norleno.perfil.analytics.AppAnalytics
import br.com.norleno.perfil.presentation.address.viewModel.AddressViewModel
import br.com.norleno.perfil.presentation.contact.viewModel.ContactViewModel
import br.com.norleno.perfil.presentation.healthPlan.viewModel.HealthPlanViewModel
import br.com.norleno.perfil.presentation.name.viewmodel.SocialNameViewModel

/**
 * Builds the profile models with the repositories of the current [ProfileSettings.telvetraPerfil].
 */
internal class ViewModelFactory(private val application: Application) : ViewModelProvider.Factory {

    /**
     * Each branch yields a ViewModel, and the cast to T holds because the chosen branch matches
     * modelClass.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Read before any branch, so creating even the social-name model throws if no build has
        // run yet, as an unset lateinit does.
        val perfil = ProfileSettings.telvetraPerfil
        return when {
            // A branch matches when the requested class is this model or a supertype of it; the
            // first match wins.
            modelClass.isAssignableFrom(SocialNameViewModel::class.java) -> SocialNameViewModel(application)
            modelClass.isAssignableFrom(AddressViewModel::class.java) ->
                AddressViewModel(perfil.addressRepository, AppAnalytics.getInstance(application))
            modelClass.isAssignableFrom(ContactViewModel::class.java) -> ContactViewModel(perfil.contactRepository)
            modelClass.isAssignableFrom(HealthPlanViewModel::class.java) ->
                HealthPlanViewModel(application, perfil.healthPlanRepository, perfil.fileRepository, AppAnalytics.getInstance(application))
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        } as T
    }
}
