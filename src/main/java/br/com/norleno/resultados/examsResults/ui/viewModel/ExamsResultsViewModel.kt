/*
 * Backs an exam results screen: it loads a medical record's items page by page, offers type,
 * status and doctor filter chips, shows recollection and delay data and a per-brand alert, and
 * downloads the result PDF. Each concern has its own state flow (items, chips, download, toast),
 * and the screen drives them through the public methods. The constructor's init block fills the
 * record id, starts three parallel fetches and reads the brand alert from remote config. getItems
 * appends each page to the current list and stores the query it ran, and retryList and the search
 * and filter paths build on that stored query. Any fresh load must clear the list first, or new
 * results get appended to the old ones.
 */
package br.com.norleno.resultados.examsResults.ui.viewModel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.norleno.core.utils.convertPdfToUri
import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.commons.helpers.PdfManager
import br.com.norleno.resultados.commons.helpers.SavedFileResult
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.core.remoteConfig.RemoteConfigManager
import br.com.norleno.resultados.examsResults.domain.models.BrandAlert
import br.com.norleno.resultados.examsResults.domain.usecase.CheckDelayRecollectionUseCase
import br.com.norleno.resultados.examsResults.domain.usecase.DownloadExamFileUseCase
import br.com.norleno.resultados.examsResults.domain.usecase.GetItemListHealthProfessionalsUseCase
import br.com.norleno.resultados.examsResults.domain.usecase.GetMedicalRecordItemsUseCase
import br.com.norleno.resultados.examsResults.ui.components.ToastStyle
import br.com.norleno.resultados.examsResults.ui.states.DownloadPDFState
import br.com.norleno.resultados.examsResults.ui.states.ErrorDownloadPDFState
import br.com.norleno.resultados.examsResults.ui.states.ErrorItemListState
import br.com.norleno.resultados.examsResults.ui.states.ItemListChipsState
import br.com.norleno.resultados.examsResults.ui.states.ItemListState
import br.com.norleno.resultados.examsResults.ui.states.ToastData
import br.com.norleno.resultados.resultList.domain.models.ChipData
import br.com.norleno.resultados.resultList.domain.models.FilterType
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExamsResultsViewModel(
    private val application: Application,
    private val useCase: GetMedicalRecordItemsUseCase,
    private val professionalsUseCase: GetItemListHealthProfessionalsUseCase,
    private val medicalRecordId: String,
    val brandId: Int,
    private val useCaseDownloadFile: DownloadExamFileUseCase,
    private val remoteConfig: RemoteConfigManager,
    private val checkDelayRecollectionUseCase: CheckDelayRecollectionUseCase,
) :
    ViewModel() {
    /**
     * Page size for every fresh load from offset 0; retryList instead reuses whatever limit the
     * last getItems call stored.
     */
    private val defaultLimit = 15
    /**
     * A null success means no list is loaded; getItems treats it as an empty list to append to.
     */
    private val _itemListState = MutableStateFlow(ItemListState(success = null))
    val itemListState: StateFlow<ItemListState> = _itemListState.asStateFlow()
    private val _downloadPdfState = MutableStateFlow(DownloadPDFState())
    val downloadPdfState: StateFlow<DownloadPDFState> = _downloadPdfState.asStateFlow()
    /**
     * Holds the doctor chips returned by getProfessionals, so clearDoctorChipStates can restore
     * them without their selected flags; it starts empty until that call succeeds.
     */
    private var defaultDoctorOptions = emptyList<ChipData>()
    /**
     * Status chips whose parameter is the status value sent to the items use case; ids only need
     * to be unique within this list, since selection matches ids inside one list at a time.
     */
    private var defaultStatusOptions: List<ChipData> = listOf(
        ChipData(
            id = 1,
            text = application.getString(R.string.available),
            parameter = "LIBERADO",
            type = FilterType.STATUS
        ),
        ChipData(
            id = 2,
            text = application.getString(R.string.partial_available),
            parameter = "EM_ANDAMENTO",
            type = FilterType.STATUS
        ),
        ChipData(
            id = 3,
            text = application.getString(R.string.pending),
            parameter = "PENDENTE",
            type = FilterType.STATUS
        )
    )

    /**
     * Type chips reuse ids 1 and 2 from the status list, which is fine because
     * updateSelectedTypeChip only compares against typeOptions.
     */
    private var defaultTypeOptions: List<ChipData> = listOf(
        ChipData(
            id = 1,
            text = application.getString(R.string.exams_image),
            parameter = "CD",
            type = FilterType.TYPE
        ),
        ChipData(
            id = 2,
            text = application.getString(R.string.exams_labs),
            parameter = "AC",
            type = FilterType.TYPE
        )
    )
    /**
     * Doctor options are not set here; they arrive later from getProfessionals.
     */
    private val _chipsState = MutableStateFlow(
        ItemListChipsState(
            typeOptions = defaultTypeOptions,
            statusOptions = defaultStatusOptions
        )
    )
    val chipsState: StateFlow<ItemListChipsState> = _chipsState.asStateFlow()
    private val _toastState = MutableStateFlow<ToastData?>(null)
    val toastState: StateFlow<ToastData?> = _toastState.asStateFlow()
    /**
     * Pending debounced search, cancelled on every new keystroke.
     */
    private var searchJob: Job? = null
    /**
     * Current fresh-list fetch; getInitialList cancels it before starting another, so only the
     * latest filter set can write results.
     */
    private var initialListJob: Job? = null

    init {
        // getItems reads the record id from state and returns without doing anything while it is
        // null, so the id is stored before any fetch starts.
        _itemListState.value = _itemListState.value.copy(medicalRecordId = medicalRecordId)
        initData(medicalRecordId)
        getPhone()
    }

    /**
     * Picks the first remote config alert whose brandId equals this screen's brand; a blank value
     * or no match leaves recollectionAlert null.
     */
    private fun getPhone() {
        // Alert configuration per brand, stored as a JSON list in remote config
        val json = remoteConfig.remoteConfig.getString("recollectionAlertConfigs")
        val brandAlertConfigs: List<BrandAlert> = if (json.isBlank()) {
            emptyList()
        } else {
            // The anonymous TypeToken subclass keeps the generic List<BrandAlert> type at runtime,
            // so Gson builds BrandAlert objects rather than untyped maps.
            remoteConfig.gson.fromJson(json, object : TypeToken<List<BrandAlert>>() {}.type)
        }
        val recollectionAlert = brandAlertConfigs.find { it.brandId == brandId }
        _itemListState.value = _itemListState.value.copy(recollectionAlert = recollectionAlert)
    }

    private fun initData(medicalRecordId: String) {
        // The three async blocks are children of this one coroutine, so the first page, the
        // recollection check and the doctor list load at the same time.
        viewModelScope.launch {
            try {
                _itemListState.value = _itemListState.value.copy(
                    isLoading = true,
                    medicalRecordId = medicalRecordId
                )
                val medicalRecordDeferred = async {
                    getItems(
                        offset = 0,
                        limit = defaultLimit
                    )
                }
                val checkDelayRecollectionDeferred = async {
                    getCheckDelayRecollection()
                }
                val healthProfessionalDeferred = async {
                    getProfessionals()
                }
                // Waits for all three fetches; each one writes its own part of the state, so
                // nothing is read from the results here.
                awaitAll(
                    medicalRecordDeferred,
                    checkDelayRecollectionDeferred,
                    healthProfessionalDeferred
                )
            } finally {
                // Runs even if the coroutine is cancelled or a fetch throws, so the spinner never
                // stays on; isInitialLoading is cleared only here, so it covers just the first
                // load.
                _itemListState.value = _itemListState.value.copy(
                    isLoading = false,
                    isInitialLoading = false
                )
            }
        }
    }

    /**
     * Appends the fetched page to the current items, so callers that want a fresh list set success
     * to null first. Example: 15 items loaded, call with offset 15 and limit 15, the server
     * returns 15 more, and the list holds 30.
     */
    suspend fun getItems(
        offset: Int,
        limit: Int,
        healthProfessionalId: Int? = null,
        status: String? = null,
        type: String? = null,
        product: String? = null
    ) {
        val currentList = _itemListState.value.success?.items ?: emptyList()
        // This return skips the trailing update too, so offset, filters and isRefreshing stay as
        // they were.
        val medicalRecordId = _itemListState.value.medicalRecordId ?: return
        // Null filters go to the use case as empty strings; healthProfessionalId is passed through
        // as nullable.
        when (val result =
            useCase.invoke(medicalRecordId, offset, limit, healthProfessionalId, status.orEmpty(), type.orEmpty(), product.orEmpty())) {
            is Result.Error -> when (result.error) {
                // Every error branch sets hasMore to false, which stops pagination and keeps the
                // items already shown; clearPaginatedState turns paging back on.
                NetworkError.NO_INTERNET -> {
                    _itemListState.value = _itemListState.value.copy(
                        error = ErrorItemListState.NoInternet,
                        hasMore = false
                    )
                }

                // No content means the list is empty only on the first page; at offset 15 the
                // loaded items stay and paging just ends.
                NetworkError.NO_CONTENT -> _itemListState.value = _itemListState.value.copy(
                    isEmptyResult = offset == 0,
                    error = null,
                    hasMore = false
                )

                else -> {
                    _itemListState.value = _itemListState.value.copy(
                        error = ErrorItemListState.Error,
                        hasMore = false
                    )
                }
            }

            is Result.Success -> {
                val newItemList = result.data.items
                val updatedList = currentList + newItemList
                // isEmptyResult is true only when offset is 0 and the combined list is empty;
                // hasMore comes from the server page.
                _itemListState.value = _itemListState.value.copy(
                    success = result.data.copy(items = updatedList),
                    isEmptyResult = updatedList.isEmpty() && offset == 0,
                    error = null,
                    hasMore = result.data.hasMore
                )
            }
        }
        // Runs after every response, so retryList can replay this exact request and a pull-refresh
        // spinner is stopped whether the fetch succeeded or failed.
        _itemListState.value = _itemListState.value.copy(
            offset = offset,
            limit = limit,
            isRefreshing = false,
            healthProfessionalId = healthProfessionalId,
            status = status,
            type = type,
            product = product
        )
    }

    /**
     * A failed call leaves the doctor chips as they were, and retryList requests them again while
     * the chip list is null or empty.
     */
    private suspend fun getProfessionals() {
        val professionals = professionalsUseCase.invoke(medicalRecordId)
        if (professionals is Result.Success) {
            // Appends rather than replaces; retryList calls this only when the chip list is empty,
            // so loaded doctors are not added twice.
            defaultDoctorOptions = defaultDoctorOptions + professionals.data
            _chipsState.value = _chipsState.value.copy(doctorOptions = defaultDoctorOptions)
        }
    }

    fun downloadPdf(
        idHealthCareProfessional: Int? = null,
        shouldShare: Boolean,
        shouldShowToast: Boolean = true
    ) {
        // Clears the previous toast and download success and error before a new attempt, so the
        // screen does not show an old result.
        clearToast()
        _downloadPdfState.value = _downloadPdfState.value.copy(
            error = null,
            circularLoading = true,
            shouldShare = shouldShare
        )
        // The PDF comes back as base64 text; saving, sharing and URI conversion all happen from
        // that string.
        viewModelScope.launch {
            // Chama o caso de uso para baixar o PDF em base64
            val pdfResult = useCaseDownloadFile.downloadExamFile(
                medicalRecordId = medicalRecordId,
                language = 1,
                idHealthCareProfessional = idHealthCareProfessional
            )

            if (pdfResult is Result.Success) {
                // Both file steps do disk work, so they run on the IO dispatcher and return
                // together as a pair.
                val (savedFile, uri) = withContext(Dispatchers.IO) {
                    // With shouldShowToast false nothing is saved or shared and an empty
                    // SavedFileResult is stored, but the base64 is still turned into a URI for
                    // display.
                    val saveResult = if (!shouldShowToast) SavedFileResult() else PdfManager.saveAndSharePdfFromBase64(
                        application,
                        "resultado-${this@ExamsResultsViewModel.medicalRecordId}.pdf",
                        pdfResult.data.base64PDF,
                        shouldShare
                    )
                    val uri = pdfResult.data.base64PDF.convertPdfToUri(application)
                    saveResult to uri
                }
                // success holds the viewable URI, while savedFile carries the result of the
                // save-and-share step.
                _downloadPdfState.value = _downloadPdfState.value.copy(
                    savedFile = savedFile,
                    success = uri,
                    error = null
                )
            }
            // Each error also resets savedFile, so a file saved on an earlier attempt is not
            // reported again.
            if (pdfResult is Result.Error) {
                val currentState = _downloadPdfState.value
                when (pdfResult.error) {
                    NetworkError.NO_INTERNET ->
                        _downloadPdfState.value =
                            currentState.copy(
                                error = ErrorDownloadPDFState.NoInternet,
                                savedFile = SavedFileResult()
                            )

                    else ->
                        _downloadPdfState.value =
                            currentState.copy(
                                error = ErrorDownloadPDFState.Error,
                                savedFile = SavedFileResult()
                            )
                }
            }
            // Runs after both the success and error branches, turning the spinner off either way.
            _downloadPdfState.value = _downloadPdfState.value.copy(circularLoading = false)
        }
    }

    /**
     * Errors are ignored and leave delay, recollection and showViewAllButton null; retryList
     * treats any null among them as a reason to call this again.
     */
    private suspend fun getCheckDelayRecollection() {
        when (val result = checkDelayRecollectionUseCase.invoke(medicalRecordId)) {
            is Result.Error -> Unit

            is Result.Success -> {
                _itemListState.value = _itemListState.value.copy(
                    delay = result.data.delay,
                    recollection = result.data.recollection,
                    showViewAllButton = result.data.showViewAllButton
                )
            }
        }
    }

    /**
     * Starts a fresh filtered list: it clears the items and loads the first page with the given
     * filters, and any filter left null is sent as no filter.
     */
    fun getInitialList(
        healthProfessionalId: Int? = null,
        status: String? = null,
        type: String? = null,
        product: String? = null,
    ) {
        initialListJob?.cancel()
        initialListJob = viewModelScope.launch {
            try {
                _itemListState.value = _itemListState.value.copy(success = null, isLoading = true)

                getItems(
                    offset = 0,
                    limit = defaultLimit,
                    healthProfessionalId = healthProfessionalId,
                    status = status,
                    type = type,
                    product = product
                )
            } finally {
                // A cancelled older job runs its finally after the newer job has already set
                // isLoading; this identity check stops the old job from turning the newer job's
                // spinner off.
                if (initialListJob === coroutineContext[Job]) {
                    _itemListState.value = _itemListState.value.copy(isLoading = false)
                }
            }
        }
    }

    /**
     * Replays the last stored request without clearing items. For example, if loading at offset 15
     * failed, items 0 to 14 stay and the retried page is appended after them.
     */
    fun retryList() {
        viewModelScope.launch {
            try {
                _itemListState.value = _itemListState.value.copy(isLoading = true)
                val offset = _itemListState.value.offset
                val limit = _itemListState.value.limit
                val product = _itemListState.value.product
                val healthProfessionalId = _itemListState.value.healthProfessionalId
                val type = _itemListState.value.type
                val status = _itemListState.value.status
                getItems(
                    offset = offset,
                    limit = limit,
                    product = product,
                    healthProfessionalId = healthProfessionalId,
                    type = type,
                    status = status
                )
                // Any null here means the recollection check failed or never returned, so it is
                // repeated only then.
                if (
                    _itemListState.value.showViewAllButton == null ||
                    _itemListState.value.recollection == null ||
                    _itemListState.value.delay == null
                ) {
                    getCheckDelayRecollection()
                }
                val healthProfessionalsResponseList = _chipsState.value.doctorOptions
                if (healthProfessionalsResponseList.isNullOrEmpty()) {
                    getProfessionals()
                }
            } finally {
                _itemListState.value = _itemListState.value.copy(isLoading = false)
            }
        }
    }

    /**
     * Debounces search input and reuses the type, doctor and status filters that are active when
     * the search fires.
     */
    fun onSearchQueryChanged(query: String, sendTag: () -> Unit) {
        // Only the latest query stays pending. Cancelling stops a search still waiting out its
        // delay; once getInitialList is called, the fetch runs in its own coroutine, which the
        // next getInitialList call cancels.
        searchJob?.cancel()
        when {
            // Queries of one or two characters only cancel the pending search. Typing "ab" starts
            // nothing; typing "abc" starts a search that waits 500 ms.
            query.length >= 3 -> {
                searchJob = viewModelScope.launch {
                    // If another keystroke comes during this wait, the job is cancelled, so
                    // sendTag and the fetch run once for each query the user stops at.
                    delay(500)
                    sendTag()
                    // Filters are read after the wait, so a chip changed during the debounce is
                    // included.
                    val type = _itemListState.value.type
                    val professional = _itemListState.value.healthProfessionalId
                    val status = _itemListState.value.status
                    getInitialList(
                        product = query,
                        type = type,
                        healthProfessionalId = professional,
                        status = status,
                    )
                }
            }

            // Clearing the text reloads right away with the current filters and no product,
            // without the debounce.
            query.isEmpty() -> {
                searchJob = viewModelScope.launch {
                    val type = _itemListState.value.type
                    val professional = _itemListState.value.healthProfessionalId
                    val status = _itemListState.value.status
                    getInitialList(
                        type = type,
                        healthProfessionalId = professional,
                        status = status
                    )
                }
            }
        }
    }

    /**
     * Only forgets the stored search text; it does not reload the list.
     */
    fun clearInputText() {
        _itemListState.value = _itemListState.value.copy(product = null)
    }

    /**
     * Clears the filters in both item and chip state and empties the list, but fetches nothing and
     * keeps the stored search text; a later getInitialList call does the reload.
     */
    fun clearAllFilters() {
        _itemListState.value = _itemListState.value.copy(
            success = null,
            type = null,
            status = null,
            healthProfessionalId = null
        )
        _chipsState.value = _chipsState.value.copy(
            selectedTypeChip = null,
            selectedStatusChip = null,
            selectedDoctorChip = null
        )
    }

    fun clearSuccessList() {
        _itemListState.value = _itemListState.value.copy(success = null)
    }

    /**
     * Turns pagination back on after getItems has set hasMore to false.
     */
    fun clearPaginatedState() {
        _itemListState.value = _itemListState.value.copy(hasMore = true)
    }

    /**
     * Restores the doctor list saved by getProfessionals, which drops the selected flag that
     * updateSelectedDoctorChip put on one option.
     */
    fun clearDoctorChipStates() {
        _chipsState.value = _chipsState.value.copy(
            selectedDoctorChip = null,
            doctorOptions = defaultDoctorOptions
        )
        _itemListState.value = _itemListState.value.copy(healthProfessionalId = null)
    }

    fun clearStatusChipStates() {
        _chipsState.value = _chipsState.value.copy(
            selectedStatusChip = null,
            statusOptions = defaultStatusOptions
        )
        _itemListState.value = _itemListState.value.copy(status = null)
    }

    fun clearTypeChipStates() {
        _chipsState.value = _chipsState.value.copy(
            selectedTypeChip = null,
            typeOptions = defaultTypeOptions
        )
        _itemListState.value = _itemListState.value.copy(type = null)
    }

    /**
     * The reload passes no product, so any search text is dropped; getItems clears isRefreshing
     * when the response arrives.
     */
    fun onPullRefreshTrigger() {
        _itemListState.value = _itemListState.value.copy(success = null, isRefreshing = true)
        getInitialList(
            healthProfessionalId = _itemListState.value.healthProfessionalId,
            status = _itemListState.value.status,
            type = _itemListState.value.type
        )
    }

    /**
     * Replaces the option with a matching id by the passed chip marked selected and unselects all
     * others; a null option list stays null.
     */
    fun updateSelectedDoctorChip(chip: ChipData) {
        _chipsState.update { currentState ->
            currentState.copy(
                selectedDoctorChip = chip,
                doctorOptions = currentState.doctorOptions?.map { option ->
                    if (option.id == chip.id) {
                        chip.copy(selected = true)
                    } else {
                        option.copy(selected = false)
                    }
                }
            )
        }
    }

    /**
     * Same selection rule as the doctor chips, applied to the status list.
     */
    fun updateSelectedStatusChip(chip: ChipData) {
        _chipsState.update { currentState ->
            currentState.copy(
                selectedStatusChip = chip,
                statusOptions = currentState.statusOptions?.map { option ->
                    if (option.id == chip.id) {
                        chip.copy(selected = true)
                    } else {
                        option.copy(selected = false)
                    }
                }
            )
        }
    }

    /**
     * Same selection rule again, applied to the type list.
     */
    fun updateSelectedTypeChip(chip: ChipData) {
        _chipsState.update { currentState ->
            currentState.copy(
                selectedTypeChip = chip,
                typeOptions = currentState.typeOptions?.map { option ->
                    if (option.id == chip.id) {
                        chip.copy(selected = true)
                    } else {
                        option.copy(selected = false)
                    }
                }
            )
        }
    }

    /**
     * Replaces any toast being shown; clearToast sets it back to null.
     */
    fun setShowToast(
        text: String,
        style: ToastStyle,
    ) {
        _toastState.value = ToastData(text, style)
    }

    /**
     * Besides hiding the toast, this clears the download success URI and error while keeping
     * savedFile, which is why downloadPdf calls it before each attempt.
     */
    fun clearToast() {
        _downloadPdfState.value = _downloadPdfState.value.copy(
            savedFile = _downloadPdfState.value.savedFile,
            success = null,
            error = null
        )
        _toastState.value = null
    }

    /**
     * update applies the change atomically, so concurrent chip changes from the update methods are
     * not lost.
     */
    fun setShowDoctorBottomSheet(visible: Boolean) {
        _chipsState.update {
            it.copy(showDoctorBottomSheet = visible)
        }
    }

    fun setShowStatusBottomSheet(visible: Boolean) {
        _chipsState.update {
            it.copy(showStatusBottomSheet = visible)
        }
    }

    fun setShowTypeBottomSheet(visible: Boolean) {
        _chipsState.update {
            it.copy(showTypeBottomSheet = visible)
        }
    }
}
