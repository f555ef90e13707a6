/*
 * Runs the exam-manual name search for the screen. Text shorter than MIN_SEARCH clears the
 * results; longer text starts one repository query. That query's progress and results are posted
 * to two LiveData fields. Only one query job is kept, and each new call cancels it first.
 */
package br.com.norleno.appdofuturo.presentation.examManual.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.norleno.appdofuturo.data.FirebaseRepository
import br.com.norleno.appdofuturo.data.RetrofitRepository
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics
import br.com.norleno.appdofuturo.domain.ExamManual
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import javax.inject.Inject

/** Searches the exam manual by name (first page of GET /products with the text). */
class ExamManualSearchViewModel @Inject constructor(
    private val repository: RetrofitRepository,
    private val firebaseRepository: FirebaseRepository,
    private val analytics: AppAnalytics
) : ViewModel() {

    val examsObservable = MutableLiveData<List<ExamManual>>()
    val showProgress = MutableLiveData<Boolean>()
    /**
     * The running query, kept so the next search can cancel it.
     */
    private var job: Job? = null

    fun search(text: String, regionalInitials: String?) {
        job?.cancel()
        // For example, "ab" cancels any running query and posts an empty list, without tracking an
        // event or calling the repository.
        if (text.length < MIN_SEARCH) {
            examsObservable.postValue(emptyList())
            return
        }
        analytics.addEvent("exam_manual_search").track()
        // Launched in viewModelScope, so the query also stops when the view model is cleared.
        job = viewModelScope.launch {
            // Asks for the first page. A failed result becomes an empty list, and null entries are
            // dropped before posting.
            repository.getExamManual(0, "WE", text, null, regionalInitials)
                .onStart { showProgress.postValue(true) }
                .onCompletion { showProgress.postValue(false) }
                .collect { result -> examsObservable.postValue(result.getOrNull().orEmpty().filterNotNull()) }
        }
    }

    companion object {
        const val MIN_SEARCH = 3
    }
}
