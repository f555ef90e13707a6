/*
 * Fetches the web check-in form address from FirebaseRepository and publishes it through a
 * LiveData, where null stands for a failed fetch.
 */
package br.com.norleno.appdofuturo.presentation.checkin.form

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.com.norleno.appdofuturo.data.FirebaseRepository
import javax.inject.Inject

/** The address of the web check-in form (Firestore configurations/WE/checkinAc). */
class CheckinFormViewModel @Inject constructor(
    private val firebaseRepository: FirebaseRepository
) : ViewModel() {

    val checkinUrlObservable = MutableLiveData<String?>()

    /**
     * Each call starts a new fetch; postValue lets either callback run on any thread, and
     * observers are told on the main thread.
     */
    fun getCheckinUrl() {
        firebaseRepository.getCheckinUrl(
            { checkinUrlObservable.postValue(it.urlCheckinAC) },
            { checkinUrlObservable.postValue(null) }
        )
    }
}
