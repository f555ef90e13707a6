/*
 * Picks the ViewModel factory. It uses the lazily resolved owner's own default factory when the
 * owner has one, and otherwise the fragment's default factory. Reading ownerDelegate.value forces
 * the lazy owner on the first call.
 */
package br.com.norleno.appdofuturo.presentation.pointsOfCare.list

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelFactoryProducer(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelProvider.Factory> {
    override fun invoke() = ownerDelegate.value.let { owner ->
        if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelProviderFactory
        } else {
            fragment.defaultViewModelProviderFactory
        }
    }
}
