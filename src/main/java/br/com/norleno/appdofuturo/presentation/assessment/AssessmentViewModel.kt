/*
 * Builds an InternalReview from the fragment's input and sends it through RetrofitRepository
 * inside viewModelScope. Progress is exposed in loading and the outcome in
 * sendInternalReviewSuccess, where null means no result yet.
 */
package br.com.norleno.appdofuturo.presentation.assessment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.norleno.appdofuturo.data.RetrofitRepository
import br.com.norleno.appdofuturo.domain.InternalReview
import br.com.norleno.appdofuturo.domain.OperationSystem
import javax.inject.Inject
import kotlinx.coroutines.launch

class AssessmentViewModel @Inject constructor(
    private val retrofitRepository: RetrofitRepository
) : ViewModel() {
    val loading = MutableLiveData(false)
    val sendInternalReviewSuccess = MutableLiveData<Boolean?>(null)

    fun sendInternalReview(
        clientId: String?,
        brand: String?,
        feature: String?,
        comment: String?,
        score: Int?
    ) {
        // Arguments are positional; the third is fixed to false, and the app version string and
        // operating system are constants.
        val internalReviewRequest = InternalReview(
            clientId,
            score,
            false,
            feature,
            comment,
            brand,
            "3.14.0",
            OperationSystem.ANDROID.system
        )

        sendInternalReviewRequest(internalReviewRequest)
    }

    private fun sendInternalReviewRequest(internalReviewRequest: InternalReview) {
        viewModelScope.launch {
            // postValue allows the update from whichever thread the repository flow emits on.
            loading.postValue(true)
            retrofitRepository.sendInternalReview(internalReviewRequest).collect {
                loading.postValue(false)

                // Each emitted result sets success to true or failure to false, and loading is
                // cleared on every emission.
                if (it.isSuccess) sendInternalReviewSuccess.postValue(true)
                if (it.exceptionOrNull() != null) sendInternalReviewSuccess.postValue(false)
            }
        }
    }
}
