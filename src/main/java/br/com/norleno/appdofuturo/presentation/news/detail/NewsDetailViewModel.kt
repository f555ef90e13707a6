package br.com.norleno.appdofuturo.presentation.news.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.com.norleno.appdofuturo.data.FirebaseRepository
import javax.inject.Inject

/** The cover image of a news item (Firebase Storage path to download URL). */
class NewsDetailViewModel @Inject constructor(
    private val firebaseRepository: FirebaseRepository
) : ViewModel() {

    val coverUrlObservable = MutableLiveData<String>()

    fun getCover(path: String) {
        firebaseRepository.getPhoto(path) { coverUrlObservable.postValue(it) }
    }
}
