/*
 * Backs the item list screen of one ficha. It pages the items into a private list, publishes
 * copies, and answers every other action through its own LiveData field. getItens records the
 * ficha id that downloadItemPDF reuses, so an item PDF can only be fetched after items were
 * loaded. Most calls toggle showProgress around the request. Item-load failures go through
 * postError, while PDF, professional and consent failures land on their own fields or become empty
 * or false values.
 */
package br.com.telvetra.resultados.presentation.results.itemList

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import br.com.norleno.core.analytics.Analytics
import br.com.norleno.core.utils.SharedPref
import br.com.telvetra.resultados.domain.Analito
import br.com.telvetra.resultados.domain.DownloadPDF
import br.com.telvetra.resultados.domain.FetchState
import br.com.telvetra.resultados.domain.HealthCareProfessional
import br.com.telvetra.resultados.domain.HealthProfessionals
import br.com.telvetra.resultados.domain.ItemFicha
import br.com.telvetra.resultados.domain.StatusEnum
import br.com.telvetra.resultados.exceptions.NoContentException
import br.com.telvetra.resultados.presentation.base.BaseViewModel
import br.com.telvetra.resultados.repository.IRepository
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.launch

/**
 * Items (exams) of one ficha, page by page, with the ficha's professionals, its PDF and the
 * hospital result-sharing consent.
 */
class ItemListViewModel(
    private val repository: IRepository,
    sharedPref: SharedPref,
    analytics: Analytics
) : BaseViewModel(sharedPref, analytics) {

    val itensList = MutableLiveData<List<ItemFicha>>()
    val healthProfessionalsList = MutableLiveData<List<HealthProfessionals>>()
    /**
     * Keyed by the item so the observer knows which item the professionals belong to; each call
     * posts a map with one entry.
     */
    val healthCareProfessionalSuccess = MutableLiveData<Map<ItemFicha, List<HealthCareProfessional>>?>()
    val resultList = MutableLiveData<ArrayList<Analito>?>()
    val downloadPDF = MutableLiveData<DownloadPDF?>()
    /**
     * Together with errorPDF, this separates a timeout of the whole-ficha download from its other
     * failures. The item download only ever sets errorPDF.
     */
    val errorTimeoutPDF = MutableLiveData<Boolean>()
    val errorPDF = MutableLiveData<Boolean>()
    val statusTermSuccess = MutableLiveData<Boolean>()
    val updateStatusSuccess = MutableLiveData<StatusEnum>()
    val updateStatusError = MutableLiveData<Throwable>()

    /** The page [getItens] loads next, from 1. */
    var page = 1
        /**
         * Outside code changes page only through setPage, as the scroll listener does before
         * calling getItens.
         */
        private set
    /**
     * Set by every getItens call and read by downloadItemPDF; it stays empty until then.
     */
    private var fileId = ""
    private val items = arrayListOf<ItemFicha>()

    fun setPage(page: Int) {
        this.page = page
    }

    /** Loads [page] of the ficha's items; page 1 replaces the list, later pages add to it. */
    fun getItens(fileId: String, idProfessional: Int? = null) {
        this.fileId = fileId
        // Captured so the result is applied to the page requested, even if setPage runs before the
        // response arrives.
        val requested = page
        state.value = FetchState.LOADING
        // Unlike the ficha list, every page here shows the progress indicator.
        showProgress.value = true
        viewModelScope.launch {
            repository.getItensByFichaId(fileId, requested, token, idProfessional).collect { result ->
                showProgress.value = false
                result.onSuccess { list ->
                    if (requested == 1) items.clear()
                    items.addAll(list)
                    itensList.value = items.toList()
                    // A page under PAGE_SIZE ends paging: 15 items leave the state IDLE, while 3
                    // make it FINISHED.
                    state.value = if (list.size < PAGE_SIZE) FetchState.FINISHED else FetchState.IDLE
                }.onFailure { error ->
                    if (error is NoContentException && requested > 1) {
                        state.value = FetchState.FINISHED
                    } else {
                        postError(error)
                    }
                }
            }
        }
    }

    fun getHealthProfessionals(fileId: String) {
        viewModelScope.launch {
            repository.getHealthProfessionals(token, fileId).collect { result ->
                result.onSuccess { healthProfessionalsList.value = it }
            }
        }
    }

    /** Loads the professionals who requested [item]; none when the call fails. */
    fun getDoctorList(fileId: String, item: ItemFicha) {
        showProgress.value = true
        viewModelScope.launch {
            repository.getDoctorList(token, fileId, item.idItem).collect { result ->
                showProgress.value = false
                // A failed call maps to an empty list, so the observer cannot tell an error from
                // an item with no professionals.
                healthCareProfessionalSuccess.value = mapOf(item to result.getOrNull().orEmpty())
            }
        }
    }

    /** Downloads the whole ficha's PDF, only the items of [idProfessional] when given. */
    fun downloadPDF(fileId: String, idProfessional: Int?) {
        showProgress.value = true
        viewModelScope.launch {
            repository.downloadMedicalRecordsPDF(fileId, LANGUAGE_PT, idProfessional).collect { result ->
                showProgress.value = false
                result.onSuccess {
                    // Wraps the document in a DownloadPDF so both download paths publish the same
                    // type to one observer.
                    downloadPDF.value = DownloadPDF(it.document)
                }.onFailure { error ->
                    if (error is TimeoutException) errorTimeoutPDF.value = true else errorPDF.value = true
                }
            }
        }
    }

    /** Downloads the PDF of one item of the last ficha loaded. */
    fun downloadItemPDF(itemId: Int) {
        showProgress.value = true
        viewModelScope.launch {
            // Uses the stored fileId rather than a parameter, so it downloads from whichever ficha
            // getItens loaded last.
            repository.getItemPDF(fileId, itemId).collect { result ->
                showProgress.value = false
                result.onSuccess {
                    downloadPDF.value = DownloadPDF(it.document)
                }.onFailure { errorPDF.value = true }
            }
        }
    }

    /** Loads the structured result (analytes) of an item; an empty list when it has none. */
    fun getResults(fileId: String, itemId: Int, productId: Int) {
        showProgress.value = true
        viewModelScope.launch {
            repository.getFileResult(token, fileId, itemId, productId).collect { result ->
                showProgress.value = false
                // Flattens every group's analytes into one list, treating null analytes as empty.
                // Groups with 2, 3 and null analytes give 5. A failed call also yields an empty
                // list.
                resultList.value = ArrayList(result.getOrNull().orEmpty().flatMap { it.analitos.orEmpty() })
            }
        }
    }

    fun getStatusTerm(customerId: String) {
        showProgress.value = true
        viewModelScope.launch {
            repository.getStatusTerm(customerId).collect { result ->
                showProgress.value = false
                // Only a status equal to AGREE's name counts as consent; a missing status or a
                // failed call gives false.
                statusTermSuccess.value = result.getOrNull()?.status == StatusEnum.AGREE.name
            }
        }
    }

    fun updateStatusTerm(userId: String, status: String) {
        showProgress.value = true
        viewModelScope.launch {
            repository.updateStatusTerm(userId, status).collect { result ->
                showProgress.value = false
                result.onSuccess {
                    // status must be a StatusEnum name, as parseToString produces. Any other
                    // string makes valueOf throw after the update has already succeeded.
                    updateStatusSuccess.value = StatusEnum.valueOf(status)
                }.onFailure { updateStatusError.value = it }
            }
        }
    }

    /**
     * Each sendTag method sends one fixed analytics event through BaseViewModel.tag, which adds
     * brand and regional.
     */
    fun sendTagAllowCheckBoxClicked() = tag("result_share_allow_checkbox_click")
    fun sendTagButtonAllowShareResultsClicked() = tag("result_file_allow_share_results_click")
    fun sendTagExamFileShareClick() = tag("result_file_share_click")
    fun sendTagPrivacyPolicyClicked() = tag("result_share_privacy_policy_click")
    fun sendTagProfessionalBackClicked() = tag("result_professional_back_click")
    /**
     * One method covers both filter choices, picking the event name by whether "all" was chosen.
     */
    fun sendTagProfessionalFilterClicked(isAll: Boolean) =
        tag(if (isAll) "result_professional_all_filter_click" else "result_professional_filter_click")
    fun sendTagResultFileFilteredCleanClick() = tag("result_file_filtered_clean_click")
    fun sendTagResultFileFilteredContinueClick() = tag("result_file_filtered_continue_click")
    fun sendTagResultFileFilteredFilterClick() = tag("result_file_filtered_filter_click")
    fun sendTagResultFileFilteredSeeAllClick() = tag("result_file_filtered_see_all_click")
    fun sendTagResultFileFilteredShareClick() = tag("result_file_filtered_share_click")
    fun sendTagResultFileSeeAllClick() = tag("result_file_see_all_click")
    fun sendTagResultFileUnfilteredFilterClick() = tag("result_file_unfiltered_filter_click")
    fun sendTagResultFileUnfilteredSeeAllClick() = tag("result_file_unfiltered_see_all_click")
    fun sendTagResultFileUnfilteredShareClick() = tag("result_file_unfiltered_share_click")
    fun sendTagResultFilteredShareErrorTryClick() = tag("result_filtered_share_error_try_click")
    fun sendTagResultShareErrorTryClick() = tag("result_share_error_try_click")
    fun sendTagResultUnfilteredShareErrorTryClick() = tag("result_unfiltered_share_error_try_click")
    fun sendTagSeeAllMedicalRecordClick() = tag("result_see_all_medical_record_click")
    fun sendTagShowFileFilteredFilterBottomSheet() = tag("show_result_file_filtered_filter_bottom_sheet")
    fun sendTagShowFileUnfilteredFilterBottomSheet() = tag("show_result_file_unfiltered_filter_bottom_sheet")

    private companion object {
        // A page with fewer items than this is read as the last one, so the value must match the
        // server's page size.
        const val PAGE_SIZE = 15
        const val LANGUAGE_PT = 1
    }
}
