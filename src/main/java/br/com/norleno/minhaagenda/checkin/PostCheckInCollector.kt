/*
 * Receives the check-in request result for NewCheckInViewModel: on success it waits, clears
 * loading and posts true, and on failure it posts false.
 */
package br.com.norleno.minhaagenda.checkin

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

class PostCheckInCollector(
    private val viewModel: NewCheckInViewModel
) : FlowCollector<Result<Unit>> {
    override suspend fun emit(value: Result<Unit>) {
        // A Result holds either a value or an exception, so exactly one branch below runs.
        if (value.isSuccess) {
            // Waits 5 seconds before reporting success
            delay(5000)
            viewModel.isLoading().value = false
            viewModel.onPostCheckInSuccess.postValue(true)
        }
        if (value.exceptionOrNull() != null) {
            viewModel.onPostCheckInSuccess.postValue(false)
        }
    }
}
