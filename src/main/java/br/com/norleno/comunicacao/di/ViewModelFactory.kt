/*
 * Builds ComunicationViewModel with the repository, analytics and SharedPref passed to this
 * factory, and rejects every other ViewModel class.
 */
package br.com.norleno.comunicacao.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import br.com.norleno.comunicacao.presentation.viewModel.ComunicationViewModel
import br.com.norleno.comunicacao.repository.IRepository
import br.com.norleno.core.analytics.Analytics
import br.com.norleno.core.utils.SharedPref

class ViewModelFactory(
    private val repository: IRepository,
    private val analytics: Analytics,
    private val sharedPref: SharedPref
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // The default implementation of this overload calls create(modelClass), so both entry
        // points end at the class check below.
        return super.create(modelClass, extras)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts ViewModel itself, so such a request also gets a
        // ComunicationViewModel through the unchecked cast.
        if (modelClass.isAssignableFrom(ComunicationViewModel::class.java)) {
            return ComunicationViewModel(repository, analytics, sharedPref) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
