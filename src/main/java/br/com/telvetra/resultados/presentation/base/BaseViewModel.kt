/*
 * Gives each results view model the LiveData its fragment observes for progress, paging state and
 * errors, plus the session token and analytics tagging. Subclasses report failures through
 * postError. It fills both error fields before switching the state, so an observer reacting to
 * ERROR can read them.
 */
package br.com.telvetra.resultados.presentation.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.com.norleno.core.analytics.Analytics
import br.com.norleno.core.api.Status
import br.com.norleno.core.utils.SharedPref
import br.com.telvetra.resultados.ResultSettings
import br.com.telvetra.resultados.domain.FetchState
import br.com.telvetra.resultados.exceptions.ConflictException
import br.com.telvetra.resultados.exceptions.NoContentException

/**
 * Loading and error state shared by the results screens, and their analytics.
 */
abstract class BaseViewModel(
    private val sharedPref: SharedPref?,
    private val analytics: Analytics
) : ViewModel() {
    val showProgress = MutableLiveData<Boolean>()
    val state = MutableLiveData<FetchState>()
    val errorStatus = MutableLiveData<Status?>()
    val errorException = MutableLiveData<Throwable?>()

    /** The logged user's access token, sent as the Authorization header. */
    protected val token: String
        get() = sharedPref?.getString(ACCESS_TOKEN).orEmpty()

    /**
     * Must be called on the main thread, since it sets values directly. Any exception other than
     * no-content or conflict maps to SERVER_ERROR.
     */
    protected fun postError(error: Throwable) {
        errorException.value = error
        errorStatus.value = when (error) {
            is NoContentException -> Status.NO_CONTENT
            is ConflictException -> Status.CONFLICT
            else -> Status.SERVER_ERROR
        }
        state.value = FetchState.ERROR
    }

    /**
     * Every event carries brand and regional from ResultSettings, sent as empty strings when
     * unset.
     */
    protected fun tag(event: String) {
        analytics.addEvent(event)
            .addParam("brand", ResultSettings.brandInitials.orEmpty())
            .addParam("regional", ResultSettings.regional.orEmpty())
            .track()
    }

    private companion object {
        const val ACCESS_TOKEN = "ACCESS_TOKEN"
    }
}
