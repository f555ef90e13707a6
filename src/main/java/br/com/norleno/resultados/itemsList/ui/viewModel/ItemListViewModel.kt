/*
 * Backs a screen listing the items of one medical record, with filters, text search, pagination,
 * pull-to-refresh, a PDF download and a per-brand alert. Construction stores the record id in the
 * list state, starts three loads in parallel (first page of items, delay/recollection flags,
 * professionals) and reads the brand alert from remote config. Items, filters, paging and
 * loading/error flags share the single ItemListState flow, while chip options and selections live
 * in ItemListChipsState, and the download and toast each have their own flow. Filter, search and
 * refresh paths all go through getInitialList, which restarts at offset 0, while pagination calls
 * getItems with a larger offset so that the new page is appended.
 */
package br.com.norleno.resultados.itemsList.ui.viewModel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.core.remoteConfig.RemoteConfigManager
import br.com.norleno.resultados.itemsList.domain.models.BrandAlert
import br.com.norleno.resultados.itemsList.domain.usecase.CheckDelayRecollectionUseCase
import br.com.norleno.resultados.itemsList.domain.usecase.DownloadExamFileUseCase
import br.com.norleno.resultados.itemsList.domain.usecase.GetItemListHealthProfessionalsUseCase
import br.com.norleno.resultados.itemsList.domain.usecase.GetMedicalRecordItemsUseCase
import br.com.norleno.resultados.itemsList.ui.components.ToastStyle
import br.com.norleno.resultados.itemsList.ui.states.DownloadPDFState
import br.com.norleno.resultados.itemsList.ui.states.ErrorDownloadPDFState
import br.com.norleno.resultados.itemsList.ui.states.ErrorItemListState
import br.com.norleno.resultados.itemsList.ui.states.ItemListChipsState
import br.com.norleno.resultados.itemsList.ui.states.ItemListState
import br.com.norleno.resultados.itemsList.ui.states.ToastData
import br.com.norleno.resultados.resultList.domain.models.ChipData
import br.com.norleno.resultados.resultList.domain.models.FilterType
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * getProfessionals and getCheckDelayRecollection use the constructor medicalRecordId directly,
 * whereas getItems and downloadPdf read the copy held in the list state; brandId selects the
 * remote config alert.
 */
class ItemListViewModel(
    application: Application,
    private val useCase: GetMedicalRecordItemsUseCase,
    private val professionalsUseCase: GetItemListHealthProfessionalsUseCase,
    private val medicalRecordId: String,
    val brandId: Int,
    private val useCaseDownloadFile: DownloadExamFileUseCase,
    private val remoteConfig: RemoteConfigManager,
    private val checkDelayRecollectionUseCase: CheckDelayRecollectionUseCase
): ViewModel() {

    /**
     * Holds the pending search so that the next keystroke can cancel it before its delay ends.
     */
    private var searchJob: Job? = null
    /**
     * The last coroutine started by getInitialList; the next call cancels and joins it before
     * clearing the list, so two first-page loads never append into the same list.
     */
    private var listJob: Job? = null
    /**
     * Page size used for every first-page load; later pages use whatever limit the caller passes
     * to getItems.
     */
    internal val defaultLimit = 15
    /**
     * success stays null until a page arrives, and its items grow across pages because getItems
     * appends to them.
     */
    internal val _itemListState = MutableStateFlow(ItemListState(success = null))
    val itemListState: StateFlow<ItemListState> = _itemListState.asStateFlow()

    private val _downloadPdfState = MutableStateFlow(DownloadPDFState())
    val downloadPdfState: StateFlow<DownloadPDFState> = _downloadPdfState.asStateFlow()

    /**
     * Starts empty and is filled by getProfessionals, which appends rather than replaces; the
     * clear methods restore chips from this list, which holds no selection flags set here.
     */
    private var defaultDoctorOptions: List<ChipData> = emptyList()
    /**
     * The value strings are what gets sent as the status filter; ids are compared only within this
     * list, so they may repeat ids used by the type list.
     */
    private var defaultStatusOptions: List<ChipData> = listOf(
        ChipData(
            id = 1,
            label = application.getString(R.string.available),
            type = FilterType.STATUS,
            value = "LIBERADO"
        ),
        ChipData(
            id = 2,
            label = application.getString(R.string.partial_available),
            type = FilterType.STATUS,
            value = "EM_ANDAMENTO"
        ),
        ChipData(
            id = 3,
            label = application.getString(R.string.pending),
            type = FilterType.STATUS,
            value = "PENDENTE"
        )
    )
    /**
     * Type filter chips; their values are sent as the type argument of getItems.
     */
    private var defaultTypeOptions: List<ChipData> = listOf(
        ChipData(
            id = 1,
            label = application.getString(R.string.exams_image),
            type = FilterType.TYPE,
            value = "CD"
        ),
        ChipData(
            id = 2,
            label = application.getString(R.string.exams_labs),
            type = FilterType.TYPE,
            value = "AC"
        )
    )

    /**
     * doctorOptions is not set here, so it keeps the ItemListChipsState default until
     * getProfessionals succeeds.
     */
    private val _chipsState = MutableStateFlow(
        ItemListChipsState(
            typeOptions = defaultTypeOptions,
            statusOptions = defaultStatusOptions
        )
    )

    val chipsState = _chipsState.asStateFlow()

    /**
     * null means no toast is shown; downloadPdf resets it to null before starting.
     */
    private val _toastState = MutableStateFlow<ToastData?>(null)
    val toastState: StateFlow<ToastData?> = _toastState.asStateFlow()

    init {
        // getItems reads the record id from the state and returns without a request when it is
        // null, so it must be stored before initData runs.
        _itemListState.value =
            _itemListState.value.copy(
                medicalRecordId = medicalRecordId
            )

        initData(
            medicalRecordId = medicalRecordId,
        )

        getPhone()
    }

    // Picks the alert configured in remote config for this brand, if any.
    private fun getPhone() {
        // A blank value yields no alerts; otherwise the value is parsed as a JSON array, and the
        // TypeToken keeps the element type so that Gson builds BrandAlert objects instead of
        // untyped maps.
        val config = remoteConfig.remoteConfig.getString("recollectionAlertConfigs")

        val recollectionAlertConfigs: List<BrandAlert> = if (config.isBlank()) {
            emptyList()
        } else {
            val type = object : TypeToken<List<BrandAlert>>() {}.type
            remoteConfig.gson.fromJson(config, type)
        }

        // The first entry whose brandId matches wins; with no match brandAlert becomes null.
        val result = recollectionAlertConfigs.find { it.brandId == brandId }

        _itemListState.value = _itemListState.value.copy(
            brandAlert = result
        )
    }

    private fun initData(medicalRecordId: String) {
        // The finally block clears isLoading and isFiltering whether the three loads succeed, fail
        // or are cancelled.
        viewModelScope.launch {
            try {
                _itemListState.value =
                    _itemListState.value.copy(
                        isLoading = true,
                        medicalRecordId = medicalRecordId
                    )
                // awaitAll resumes only when all three calls have finished; each call writes
                // separate fields of the state.
                awaitAll(
                    async { getItems(
                        0,
                        defaultLimit,
                    ) },
                    async { getCheckDelayRecollection() },
                    async { getProfessionals() }
                )
            } finally {
                _itemListState.value = _itemListState.value.copy(isLoading = false, isFiltering = false)
            }
        }
    }

    /**
     * Loads one page and appends it to the current items, so callers wanting a fresh list must
     * clear success first, as getInitialList does. Example: with 15 items loaded, a call with
     * offset 15 and limit 15 that returns 10 items leaves 25 items, and hasMore taken from the
     * response.
     */
    suspend fun getItems(
        offset: Int,
        limit: Int,
        healthProfessionalId: Int? = null,
        status: String? = null,
        type: String? = null,
        product: String? = null
    ) {
        // Existing items are read before the request; when success is null this is an empty list.
        val updatedItems = _itemListState.value.success?.items.orEmpty()

        val medicalRecordId = _itemListState.value.medicalRecordId
        // Without a record id nothing changes, not even the stored offset or filters.
        if (medicalRecordId == null) return

        val result =
            useCase(
                medicalRecordId = medicalRecordId,
                offset = offset,
                limit = limit,
                healthProfessionalId = healthProfessionalId,
                status = status,
                type = type,
                product = product
            )

        when (result) {
            is Result.Error -> when (result.error) {
                // No content on the first page means the list is empty; on a later page it only
                // ends pagination, and the loaded items are kept.
                NetworkError.NO_CONTENT ->
                    _itemListState.value =
                        _itemListState.value.copy(
                            isEmpty = offset == 0,
                            error = null,
                            hasMore = false
                        )
                // Errors keep the items already shown and set hasMore to false, which stops
                // further paging until clearPaginatedState sets it back.
                NetworkError.NO_INTERNET ->
                    _itemListState.value =
                        _itemListState.value.copy(
                            error = ErrorItemListState.NoInternet,
                            hasMore = false
                        )
                else ->
                    _itemListState.value =
                        _itemListState.value.copy(
                            error = ErrorItemListState.Error,
                            hasMore = false
                        )
            }

            is Result.Success -> {
                val combinedItems = updatedItems + result.data.items
                val combinedResult = result.data.copy(items = combinedItems)
                _itemListState.value =
                    _itemListState.value.copy(
                        success = combinedResult,
                        isEmpty = combinedItems.isEmpty() && offset == 0,
                        error = null,
                        hasMore = result.data.hasMore
                    )
            }
        }

        // Runs after every outcome, storing the request so retryList can repeat it exactly; it
        // also ends the refresh indicator set by onPullRefreshTrigger.
        _itemListState.value =
            _itemListState.value.copy(
                offset = offset,
                limit = limit,
                isRefreshing = false,
                healthProfessionalId = healthProfessionalId,
                status = status,
                type = type,
                product = product
            )
    }

    private suspend fun getProfessionals() {
        // Failures are ignored here; retryList calls this again while doctorOptions is still null
        // or empty.
        when (val result = professionalsUseCase(medicalRecordId)) {
            is Result.Success -> {
                defaultDoctorOptions = defaultDoctorOptions + result.data
                _chipsState.value =
                    _chipsState.value.copy(
                        doctorOptions = defaultDoctorOptions
                    )
            }

            else -> {}
        }
    }


    /**
     * The state is reset before the coroutine starts so that the UI sees loading at once and no
     * earlier PDF or error; shouldShare is stored for the UI to act on after success.
     */
    fun downloadPdf(idHealthCareProfessional: Int? = null, shouldShare: Boolean) {
        clearToast()

        _downloadPdfState.value = _downloadPdfState.value.copy(
            base64PDF = "",
            error = null,
            isLoading = true,
            shouldShare = shouldShare
        )

        viewModelScope.launch {
            val medicalRecordId = _itemListState.value.medicalRecordId
            when (val result = useCaseDownloadFile.downloadExamFile(medicalRecordId, 1, idHealthCareProfessional)) {
                is Result.Error -> {
                    // Only a missing connection gets its own error; every other failure maps to
                    // the generic error.
                    if (result.error == NetworkError.NO_INTERNET) {
                        _downloadPdfState.value =
                            _downloadPdfState.value.copy(
                                error = ErrorDownloadPDFState.NoInternet
                            )
                    } else {
                        _downloadPdfState.value =
                            _downloadPdfState.value.copy(
                                error = ErrorDownloadPDFState.Error
                            )
                    }
                }
                is Result.Success -> {
                    _downloadPdfState.value =
                        _downloadPdfState.value.copy(
                            base64PDF = result.data.base64PDF,
                        )
                }
            }
            // Reached after either branch, so loading ends with exactly one of base64PDF or error
            // filled.
            _downloadPdfState.value = _downloadPdfState.value.copy(
                isLoading = false
            )
        }
    }

    private suspend fun getCheckDelayRecollection() {
        // On failure delay, recollection and showViewAllButton keep their earlier values, and
        // retryList checks them for null to decide whether to call this again.
        when (val result = checkDelayRecollectionUseCase(medicalRecordId)) {
            is Result.Success -> {
                _itemListState.value =
                    _itemListState.value.copy(
                        delay = result.data.delay,
                        recollection = result.data.recollection,
                        showViewAllButton = result.data.showViewAllButton,
                    )
            }
            else -> {}
        }
    }

    /**
     * Filters passed here replace the stored ones, and an omitted argument becomes null; for
     * example, calling with only status drops any product search.
     */
    fun getInitialList(
        healthProfessionalId: Int? = null,
        status: String? = null,
        type: String? = null,
        product: String? = null
    ) {
        val previousJob = listJob
        listJob = viewModelScope.launch {
            // Waiting for the previous job also waits for its finally block, so its isLoading =
            // false cannot land after this job sets isLoading = true.
            previousJob?.cancelAndJoin()
            try {
                // Clearing success makes getItems start from an empty list instead of appending
                // page 0 to old items.
                _itemListState.value = _itemListState.value.copy(success = null, isLoading = true)
                getItems(
                    offset = 0,
                    limit = defaultLimit,
                    healthProfessionalId = healthProfessionalId,
                    status = status,
                    type = type,
                    product = product,
                )
            } finally {
                _itemListState.value = _itemListState.value.copy(isLoading = false)
            }
        }
    }

    /**
     * Repeats the last stored request with its offset and filters, so a retry of a later page
     * appends to the items already shown.
     */
    fun retryList() {
        viewModelScope.launch {
            try {
                _itemListState.value = _itemListState.value.copy(isLoading = true)
                 getItems(
                     _itemListState.value.offset,
                     _itemListState.value.limit,
                     _itemListState.value.healthProfessionalId,
                     _itemListState.value.status,
                     _itemListState.value.type,
                     _itemListState.value.product,
                )

                // A null in any of these fields means that call has not succeeded yet, so it is
                // fetched again after the items.
                if (_itemListState.value.showViewAllButton == null||
                    _itemListState.value.recollection == null ||
                    _itemListState.value.delay == null)
                    getCheckDelayRecollection()

                if (_chipsState.value.doctorOptions.isNullOrEmpty())
                    getProfessionals()
            } finally {
                _itemListState.value = _itemListState.value.copy(isLoading = false)
            }
        }
    }

    /**
     * Queries of one or two characters only cancel a pending search. From three characters the
     * search waits 500 ms, and a further keystroke in that window cancels it; for example, typing
     * "abc" and then "abcd" 200 ms later searches only "abcd". An empty query reloads at once
     * without a product filter.
     */
    fun onSearchQueryChanged(query: String, sendTag: () -> Unit) {
        searchJob?.cancel()

        when {
            query.length >= 3 -> {
                searchJob = viewModelScope.launch {
                    // Debounce typing before searching
                    delay(500)
                    // sendTag runs only when the delay was not cancelled, that is once per search
                    // that actually starts.
                    sendTag()
                    // getInitialList launches its own job, so cancelling searchJob after this
                    // point does not stop the load; listJob handles that.
                    getInitialList(
                        healthProfessionalId = _itemListState.value.healthProfessionalId,
                        status = _itemListState.value.status,
                        type = _itemListState.value.type,
                        product = query,
                    )
                }
            }

            query.isEmpty() -> {
                searchJob = viewModelScope.launch {
                    getInitialList(
                        healthProfessionalId = _itemListState.value.healthProfessionalId,
                        status = _itemListState.value.status,
                        type = _itemListState.value.type,
                    )
                }
            }
        }
    }

    /**
     * Only drops the stored product term; nothing is reloaded.
     */
    fun clearInputText() {
        _itemListState.value = _itemListState.value.copy(
            product = null,
        )
    }

    /**
     * Clears the list and the stored filters, except product, without reloading; the option lists
     * keep their per-chip selected flags, and only the selected chips are reset.
     */
    fun clearAllFilters() {
        _itemListState.value = _itemListState.value.copy(
            success = null,
            healthProfessionalId = null,
            status = null,
            type = null,
        )

        _chipsState.value = _chipsState.value.copy(
            selectedStatusChip = null,
            selectedDoctorChip = null,
            selectedTypeChip = null,
        )
    }

    fun clearSuccessList() {
        _itemListState.value = _itemListState.value.copy(success = null)
    }

    /**
     * Lets pagination resume after an error or an end-of-list response has set hasMore to false.
     */
    fun clearPaginatedState() {
        _itemListState.value = _itemListState.value.copy(hasMore = true)
    }

    /**
     * Restores doctorOptions from defaultDoctorOptions, which updateSelectedDoctorChip never
     * modifies, so every chip shows as unselected again.
     */
    fun clearDoctorChipStates() {
        _chipsState.value = _chipsState.value.copy(
            selectedDoctorChip = null,
            doctorOptions = defaultDoctorOptions
        )

        _itemListState.value = _itemListState.value.copy(
            healthProfessionalId = null
        )
    }

    /**
     * Same reset for status chips, with the defaults built in the constructor.
     */
    fun clearStatusChipStates() {
        _chipsState.value = _chipsState.value.copy(
            selectedStatusChip = null,
            statusOptions = defaultStatusOptions
        )

        _itemListState.value = _itemListState.value.copy(
            status = null
        )
    }

    /**
     * Same reset for type chips.
     */
    fun clearTypeChipStates() {
        _chipsState.value = _chipsState.value.copy(
            selectedTypeChip = null,
            typeOptions = defaultTypeOptions
        )

        _itemListState.value = _itemListState.value.copy(
            type = null
        )
    }

    /**
     * Keeps the professional, status and type filters but drops product, because getInitialList is
     * called without one; isRefreshing is cleared by getItems.
     */
    fun onPullRefreshTrigger() {
        _itemListState.value = _itemListState.value.copy(
            success = null,
            isRefreshing = true
        )
        getInitialList(
            healthProfessionalId = _itemListState.value.healthProfessionalId,
            status = _itemListState.value.status,
            type = _itemListState.value.type
        )
    }

    /**
     * update applies the change atomically against the latest state. The chip with a matching id
     * is replaced by the passed chip marked selected, and all others are unselected; for example,
     * with ids 1, 2 and 3 and a chip with id 2, only 2 ends up selected. A null option list stays
     * null.
     */
    fun updateSelectedDoctorChip(chip: ChipData) {
        _chipsState.update { state ->
            val newOptions = state.doctorOptions?.map {
                if (it.id == chip.id) chip.copy(selected = true) else it.copy(selected = false)
            }
            state.copy(
                selectedDoctorChip = chip,
                doctorOptions = newOptions
            )
        }
    }

    /**
     * Same single-selection rule applied to the status chips.
     */
    fun updateSelectedStatusChip(chip: ChipData) {
        _chipsState.update { state ->
            val newOptions = state.statusOptions?.map {
                if (it.id == chip.id) chip.copy(selected = true) else it.copy(selected = false)
            }
            state.copy(
                selectedStatusChip = chip,
                statusOptions = newOptions
            )
        }
    }

    /**
     * Same single-selection rule applied to the type chips.
     */
    fun updateSelectedTypeChip(chip: ChipData) {
        _chipsState.update { state ->
            val newOptions = state.typeOptions?.map {
                if (it.id == chip.id) chip.copy(selected = true) else it.copy(selected = false)
            }
            state.copy(
                selectedTypeChip = chip,
                typeOptions = newOptions
            )
        }
    }

    fun setShowToast(
        text: String,
        style: ToastStyle,
    ) {
        // Replaces any toast currently shown; clearToast or the next downloadPdf sets it back to
        // null.
        _toastState.value = ToastData(text, style)
    }

    fun clearToast() {
        _toastState.value = null
    }

    fun setShowDoctorBottomSheet(visible: Boolean) {
        // Each bottom sheet flag is independent, so showing one does not hide the others.
        _chipsState.update { it.copy(showDoctorBottomSheet = visible) }
    }

    fun setShowStatusBottomSheet(visible: Boolean) {
        _chipsState.update { it.copy(showStatusBottomSheet = visible) }
    }

    fun setShowTypeBottomSheet(visible: Boolean) {
        _chipsState.update { it.copy(showTypeBottomSheet = visible) }
    }
}
