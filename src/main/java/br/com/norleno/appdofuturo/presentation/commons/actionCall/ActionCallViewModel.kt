/*
 * Loads a state's contact phones through FirebaseRepository and publishes them on
 * phonesObservable, and picks the regional brands matching a brand's initials.
 */
package br.com.norleno.appdofuturo.presentation.commons.actionCall

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.com.norleno.appdofuturo.data.FirebaseRepository
import br.com.norleno.appdofuturo.domain.Contacts
import br.com.norleno.core.model.RegionalBrands
import javax.inject.Inject

/** The call-centre phones of the brand, by state (Firestore cosmic/WE/contacts). */
class ActionCallViewModel @Inject constructor(
    private val firebaseRepository: FirebaseRepository
) : ViewModel() {

    /**
     * Only this class writes it; screens get the read-only view below.
     */
    private val _phonesObservable = MutableLiveData<List<Contacts>?>()
    val phonesObservable: LiveData<List<Contacts>?> = _phonesObservable

    /** The regionals of the brand with these initials. */
    fun getBrandRegionalBrands(brandInitials: String): List<RegionalBrands> =
        RegionalBrands.entries.filter { it.initials == brandInitials }

    /**
     * The state initials, null included, go to the repository as given; a failure posts an empty
     * list rather than null, so it looks like a state with no phones.
     */
    fun getBrandPhone(stateInitials: String?) {
        firebaseRepository.getPhones(
            stateInitials,
            { _phonesObservable.postValue(it) },
            { _phonesObservable.postValue(emptyList()) }
        )
    }
}
