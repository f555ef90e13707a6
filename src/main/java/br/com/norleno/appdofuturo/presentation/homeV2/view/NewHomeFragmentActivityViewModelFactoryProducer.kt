/*
 * Gives view models the hosting activity's default factory. Calling it before the fragment is
 * attached throws from requireActivity.
 */
package br.com.norleno.appdofuturo.presentation.homeV2.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * Supplies the hosting activity's default [ViewModelProvider.Factory].
 */
internal class NewHomeFragmentActivityViewModelFactoryProducer(
    private val fragment: Fragment,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory =
        fragment.requireActivity().defaultViewModelProviderFactory
}
