package br.com.norleno.appdofuturo.presentation.examManual.list

import br.com.norleno.appdofuturo.domain.ExamManual
import br.com.norleno.core.exceptions.ExpiredTokenException
import br.com.telvetra.resultados.domain.FetchState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Hands a page of the exam manual to the view model: the exams (IDLE), no more pages (FINISHED),
 * an expired token or an error.
 */
class ExamManualCollector(
    private val viewModel: ExamManualViewModel
) : FlowCollector<Result<List<ExamManual?>?>> {

    override suspend fun emit(value: Result<List<ExamManual?>?>) {
        viewModel.isFetching = false
        viewModel.showProgress.postValue(false)
        value.onSuccess { page ->
            val exams = page.orEmpty().filterNotNull()
            if (exams.isEmpty()) {
                viewModel.state.postValue(FetchState.FINISHED)
            } else {
                viewModel.examManualObservable.postValue(exams)
                viewModel.state.postValue(FetchState.IDLE)
            }
        }
        value.onFailure {
            if (it is ExpiredTokenException) viewModel.expiredToken.postValue(true)
            else viewModel.state.postValue(FetchState.ERROR)
        }
    }
}
