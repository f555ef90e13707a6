/*
 * Backs a screen that shows one exam result: it downloads the result PDF in the chosen language,
 * fetches attachments and a PACS image URL, saves files, and loads a summary tab and an evolution
 * tab with date and exam-item filters. Each result is published through a private MutableStateFlow
 * with a read-only StateFlow twin, and one-off phone numbers go through a buffered channel. The
 * PDF download, attachment, PACS and save calls all share the circularLoading flag in
 * _downloadPdfState. A successful non-empty summary with evolution data builds the preset date
 * chips and starts the first evolution load. Each filter change cancels and restarts that load.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.viewmodel

import android.app.Application
import android.net.Uri
import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import br.com.norleno.core.network.models.firebase.CosmicContact
import br.com.norleno.core.network.models.firebase.FirebasePhone
import br.com.norleno.core.network.models.firebase.FirebaseScheduleExam
import br.com.norleno.core.repository.FirebaseRepository
import br.com.norleno.core.utils.convertPdfToUri
import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.commons.extensions.formatDateToApi
import br.com.norleno.resultados.commons.extensions.toDateOnly
import br.com.norleno.resultados.commons.helpers.ImageManager
import br.com.norleno.resultados.commons.helpers.PdfManager
import br.com.norleno.resultados.core.analytics.PDFViewAnalytics
import br.com.norleno.resultados.core.data.local.ResultStore
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.core.remoteConfig.RemoteConfigManager
import br.com.norleno.resultados.examsResults.domain.usecase.DownloadExamFileUseCase
import br.com.norleno.resultados.examsResults.ui.components.ToastStyle
import br.com.norleno.resultados.examsResults.ui.states.DownloadPDFState
import br.com.norleno.resultados.examsResults.ui.states.ErrorDownloadPDFState
import br.com.norleno.resultados.examsResults.ui.states.ToastData
import br.com.norleno.resultados.examsResults.ui.states.delegation.SelectedMedicalRecordDetailDelegate
import br.com.norleno.resultados.examsResultsDetails.data.models.ItemEvolutionResponse
import br.com.norleno.resultados.examsResultsDetails.data.models.TabEvolutionResponse
import br.com.norleno.resultados.examsResultsDetails.data.models.TabSummaryResponse
import br.com.norleno.resultados.examsResultsDetails.domain.usecase.GetAttachmentFileUseCase
import br.com.norleno.resultados.examsResultsDetails.domain.usecase.GetPacsImageUrlUseCase
import br.com.norleno.resultados.examsResultsDetails.domain.usecase.GetTabEvolutionUseCase
import br.com.norleno.resultados.examsResultsDetails.domain.usecase.GetTabSummaryUseCase
import br.com.norleno.resultados.examsResultsDetails.ui.models.FileAttachmentUI
import br.com.norleno.resultados.examsResultsDetails.ui.states.EvolutionViewType
import br.com.norleno.resultados.examsResultsDetails.ui.states.SeeResultsPDFChipsState
import br.com.norleno.resultados.examsResultsDetails.ui.states.TabEvolutionChipsState
import br.com.norleno.resultados.examsResultsDetails.ui.states.TabEvolutionState
import br.com.norleno.resultados.examsResultsDetails.ui.states.TabEvolutionStateError
import br.com.norleno.resultados.examsResultsDetails.ui.states.TabSummaryState
import br.com.norleno.resultados.examsResultsDetails.ui.states.TabSummaryStateError
import br.com.norleno.resultados.resultList.domain.models.ChipData
import br.com.norleno.resultados.resultList.domain.models.FilterType

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Kotlin runs property initializers and the init block in the order they are written. The init
 * block can therefore use the flows declared above it, while evolutionJob and LogTag below it are
 * initialized only after init has returned.
 */
class ExamsResultsDetailsViewModel(
    private val application: Application,
    private val medicalRecordId: String = "",
    private val itemId: Int = -1,
    private val showSummary: Boolean = true,
    private val useCaseDownloadFile: DownloadExamFileUseCase,
    private val remoteConfig: RemoteConfigManager,
    private val store: ResultStore,
    private val useCaseGetTabSummary: GetTabSummaryUseCase,
    private val getAttachmentFileUseCase: GetAttachmentFileUseCase,
    private val getPacsImageUrlUseCases: GetPacsImageUrlUseCase,
    private val delegate: SelectedMedicalRecordDetailDelegate,
    private val useCaseGetTabEvolution: GetTabEvolutionUseCase
) : ViewModel() {

    /**
     * Read once, when the object is built, from the delegate's current value. It is kept only if
     * it belongs to this itemId, so later changes in the delegate do not reach these four vals.
     * With no matching detail, both flags below are false and productName is null.
     */
    val selectedDetail = delegate.selectedMedicalRecordDetail.value?.takeIf { it.itemId == itemId }
    val incorporated: Boolean = selectedDetail?.additionalInformation?.incorporatedResultAnotherItem == true
    val hasEnglishResult: Boolean = selectedDetail?.additionalInformation?.hasEnglishResult == true
    val productName = selectedDetail?.productName

    /**
     * Shared by downloadPdf, getAttachmentFile, savePdfFile, saveImageFile and getPacsImageUrl.
     * Each of them turns circularLoading on and off, so an overlapping call can clear the spinner
     * while another is still running.
     */
    private val _downloadPdfState = MutableStateFlow(DownloadPDFState())
    val downloadPdfState: StateFlow<DownloadPDFState> = _downloadPdfState.asStateFlow()

    /**
     * Starts as an empty string, and clearPacsUrl puts that initial value back. getPacsImageUrl
     * replaces it with the fetched URL.
     */
    private val _pacsUrlImage = MutableStateFlow("")
    val pacsUrlImage: StateFlow<String> = _pacsUrlImage.asStateFlow()

    private val _attachmentFile = MutableStateFlow<FileAttachmentUI?>(null)
    val attachmentFile: StateFlow<FileAttachmentUI?> = _attachmentFile.asStateFlow()

    /**
     * Set to true when fetching an attachment or a PACS image URL fails. Only clearAttachmentError
     * sets it back to false.
     */
    private val _attachmentErrorBottomSheet = MutableStateFlow(false)
    val attachmentErrorBottomSheet: StateFlow<Boolean> = _attachmentErrorBottomSheet.asStateFlow()

    private val _toastState = MutableStateFlow<ToastData?>(null)
    val toastState = _toastState.asStateFlow()

    /**
     * Starts with the chip whose parameter is "1" selected. downloadPdf converts the selected
     * chip's parameter to the language number it sends, so the parameters must stay numeric
     * strings.
     */
    private val _chipsState = MutableStateFlow(
        SeeResultsPDFChipsState(
            languageOptions = listOf(
                ChipData(
                    id = 1,
                    text = "Português",
                    selected = true,
                    type = FilterType.LANGUAGE,
                    parameter = "1"
                ),
                ChipData(
                    id = 2,
                    text = "Inglês",
                    selected = false,
                    type = FilterType.LANGUAGE,
                    parameter = "2"
                ),
            ),
            selectedLanguageChip = ChipData(
                id = 1,
                text = "Português",
                selected = true,
                type = FilterType.LANGUAGE,
                parameter = "1"
            )
        )
    )

    /**
     * Empty until setDateOptions replaces the options with the five presets after a summary that
     * has evolution data.
     */
    private val defaultDateOptions = emptyList<ChipData>()
    /**
     * Holds the evolution filters. It keeps the preset date chips, the exam-item chips built once
     * by setupFilters, the current date and exam selections, and whether each bottom sheet is
     * visible.
     */
    private val _chipsEvolutionState = MutableStateFlow(
        TabEvolutionChipsState(
            dateOptions = defaultDateOptions,
            examItemOptions = emptyList()
        )
    )

    val chipsState: StateFlow<SeeResultsPDFChipsState> = _chipsState.asStateFlow()
    val chipsEvolutionState: StateFlow<TabEvolutionChipsState> = _chipsEvolutionState.asStateFlow()

    private val _stateSummary = MutableStateFlow(TabSummaryState())
    val stateSummary: StateFlow<TabSummaryState> = _stateSummary.asStateFlow()

    private val _stateEvolution = MutableStateFlow(TabEvolutionState())
    val stateEvolution: StateFlow<TabEvolutionState> = _stateEvolution.asStateFlow()

    /**
     * Starts as TABLE. getEvolution reads it to decide between the table result and the chart
     * rules, and the analytics helpers read it to choose between sheet tags and bar tags.
     */
    private val _viewType = MutableStateFlow(EvolutionViewType.TABLE)
    val viewType: StateFlow<EvolutionViewType> = _viewType.asStateFlow()

    /**
     * A buffered channel, so trySend never suspends; if the buffer is full, the value is dropped.
     * With receiveAsFlow, each phone number is delivered to only one collector, even if it arrives
     * before anyone collects.
     */
    private val _callCacEvent = Channel<String>(Channel.BUFFERED)
    val callCacEvent: Flow<String> = _callCacEvent.receiveAsFlow()

    /**
     * Returns the constructor flag unchanged. init uses the same flag to decide whether to load
     * the summary at all.
     */
    fun hasSummary(): Boolean {
        return showSummary
    }

    /**
     * Clears the detail held by the delegate. The values already captured in selectedDetail and
     * the flags derived from it stay as they are.
     */
    fun clearSelectedMedicalRecordDetail() {
        delegate.clear()
    }

    /**
     * For a result incorporated into another item, init only sets the flag on the download state:
     * no PDF download or summary load starts. Otherwise the PDF is fetched silently (no share, no
     * toast) in the default language, and the summary is loaded only when showSummary is true.
     */
    init {
        getInternalReview()
        if (incorporated) {
            _downloadPdfState.value = _downloadPdfState.value.copy(incorporatedResultAnotherItem = true)
        } else {
            downloadPdf(shouldShare = false, shouldShowToast = false)
            if (showSummary) {
                getSummary()
            }
        }
    }

    /**
     * The review banner is shown only when both the remote config boolean "resultsReview" and the
     * locally stored flag are true. If either is false, shouldShowResultsReview becomes false.
     */
    fun getInternalReview() {
        val showBannerReviewRemote = remoteConfig.getBoolean("resultsReview")

        _downloadPdfState.value = _downloadPdfState.value.copy(
            shouldShowResultsReview = showBannerReviewRemote && store.getShowBannerReviewResults()
        )
    }

    /**
     * The lookup is asynchronous. The phone number arrives later through onSuccess on the
     * listener, and only a non-blank cac value is sent to callCacEvent. A null or blank value
     * sends nothing, and errors are only logged.
     */
    fun getCacPhones() {

        FirebaseRepository.getInstance(
            context = application,
            listener = object : FirebaseRepository.OnFirebaseListener {
                override fun onSuccess(phone: FirebasePhone) {
                    val validPhone = phone?.cac ?: ""
                    if (validPhone.isNotBlank() == true) {
                        _callCacEvent.trySend(validPhone)
                    }
                }

                override fun onMenusScheduleSuccess(menus: List<FirebaseScheduleExam>) {}

                override fun onCosmicContactsSuccess(contacts: List<CosmicContact>) {}

                override fun onError(error: Exception?) {
                    Log.d(LogTag, "firebase error=${error?.message}")
                }
            }
        ).getPhones("WE")
    }

    /**
     * Stores the hide choice, then recomputes the banner flag from both sources so the state
     * reflects the stored value at once.
     */
    fun setHideBannerReviewResults() {
        store.setHideBannerReviewResults()
        getInternalReview()
    }

    fun handleAnalyticsDownloadShare(
        currentTabId: Int,
        shouldShare: Boolean,
        analytics: PDFViewAnalytics
    ) {
        // Only tabs 1 (Resumo: analytes), 2 (Resultado: exam PDF) and 4 send a tag. Tab 4 picks
        // sheet or bar from the current view type.
        val analyticsAction: (() -> Unit)? = when (currentTabId) {
            1 -> if (shouldShare) analytics::sendTagResultAnalyteNavShareClick else analytics::sendTagResultAnalyteNavDownloadClick
            2 -> if (shouldShare) analytics::sendTagResultExamNavShareClick else analytics::sendTagResultExamNavDownloadClick
            4 -> {
                // Example for tab 4: shouldShare false in TABLE view skips the first two branches
                // and lands on the sheet download tag; shouldShare false in CHART view falls to
                // the bar download tag.
                val isTable = viewType.value == EvolutionViewType.TABLE
                when {
                    shouldShare && isTable -> analytics::sendTagExamEvolutiveSheetNavShareClick
                    shouldShare -> analytics::sendTagExamEvolutiveBarNavShareClick
                    isTable -> analytics::sendTagExamEvolutiveSheetNavDownloadClick
                    else -> analytics::sendTagExamEvolutiveBarNavDownloadClick
                }
            }

            else -> null
        }

        // Tabs other than 1, 2 and 4 leave analyticsAction null, so no tag is sent.
        analyticsAction?.invoke()
    }

    /**
     * idHealthCareProfessional is passed straight to the use case and is null unless a caller
     * supplies it. The share and toast flags are stored in the state, so retryDownload can repeat
     * them later.
     */
    fun downloadPdf(
        idHealthCareProfessional: Int? = null,
        shouldShare: Boolean,
        shouldShowToast: Boolean = true
    ) {
        viewModelScope.launch {
            _downloadPdfState.value = _downloadPdfState.value.copy(
                circularLoading = true,
                shouldShare = shouldShare,
                shouldShowToast = shouldShowToast,
                error = null
            )

            // The language number comes from the selected chip's parameter. For example, "2" is
            // sent as 2, and with no chip selected the call falls back to 1. The sentinel itemId
            // -1 is sent as null.
            val language = _chipsState.value.selectedLanguageChip?.parameter
            useCaseDownloadFile.downloadExamFile(
                medicalRecordId = medicalRecordId,
                language = language?.toInt() ?: 1,
                itemId = if (itemId != -1) itemId else null,
                idHealthCareProfessional = idHealthCareProfessional
            ).let { result ->
                when (result) {
                    is Result.Error -> {
                        // On failure only the error field is set; success keeps whatever URI an
                        // earlier download left there.
                        val error: NetworkError = result.error
                        _downloadPdfState.value =
                            _downloadPdfState.value.copy(error = ErrorDownloadPDFState.Error)
                    }

                    is Result.Success -> result.data.let { data ->
                        val savedUriResults = data.base64PDF.convertPdfToUri(application)
                        // The base64 PDF is turned into a Uri with the Application context, and
                        // that Uri becomes the success value, with any previous error cleared.
                        _downloadPdfState.value =
                            _downloadPdfState.value.copy(success = savedUriResults, error = null)
                        Log.d("DEVLOG DOWNLOAD:", savedUriResults.toString())
                    }
                }
                // Runs after both branches, so the spinner turns off whether the download
                // succeeded or failed.
                _downloadPdfState.value = _downloadPdfState.value.copy(circularLoading = false)
            }
        }
    }

    /**
     * completeName replaces the attachment name on the fetched file before it is published.
     * Failures open the attachment error bottom sheet and do not touch downloadPdfState.error.
     */
    fun getAttachmentFile(fileId: String, completeName: String) {
        viewModelScope.launch {
            _downloadPdfState.value = _downloadPdfState.value.copy(
                circularLoading = true,
                error = null
            )

            // The spinner lives on the shared download state even though the result goes to
            // _attachmentFile.
            getAttachmentFileUseCase.getAttachmentFile(fileId).let { result ->
                when (result) {
                    is Result.Error -> {
                        val error: NetworkError = result.error
                        _attachmentErrorBottomSheet.value = true
                    }

                    is Result.Success -> result.data.let { data ->

                        _attachmentFile.update {
                            data.copy(attachmentName = completeName)
                        }

                        Log.d("DEVLOG GETATTACHMENT:", data.uri.toString())
                    }
                }
                _downloadPdfState.value = _downloadPdfState.value.copy(circularLoading = false)
            }
        }
    }

    /**
     * Runs on Dispatchers.IO. Writing to MutableStateFlow values is thread-safe, so the state
     * updates are fine off the main thread. shouldShowToast is forced on so the outcome is
     * reported to the user.
     */
    fun savePdfFile(fileName: String, uri: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            _downloadPdfState.value = _downloadPdfState.value.copy(
                circularLoading = true,
                shouldShare = false,
                shouldShowToast = true,
                error = null
            )
            // Waits 2500 ms before saving, so the spinner stays visible for at least that long.
            delay(2500)

            // The saved name joins the given name and the record id: fileName "exam" with
            // medicalRecordId "123" becomes "exam-123".
            PdfManager.saveAndSharePdfFromTempUri(
                context = application,
                fileName = "$fileName-$medicalRecordId",
                tempUri = uri
            ).let { result ->
                Log.d("DEVLOG SAVEFILE:", uri.toString())
                // Reports the save in a single update. success is the temporary Uri only when
                // result.saved is true, and otherwise error is set; either way, savedFile keeps
                // the full result and the spinner stops.
                _downloadPdfState.value = _downloadPdfState.value.copy(
                    savedFile = result,
                    success = if (result.saved) uri else null,
                    error =
                    if (!result.saved) ErrorDownloadPDFState.Error else null,
                    circularLoading = false
                )
            }
        }
    }

    /**
     * Same flow as savePdfFile, including the 2500 ms wait, but on the default viewModelScope
     * dispatcher and without building a file name.
     */
    fun saveImageFile(uri: Uri) {
        viewModelScope.launch {
            _downloadPdfState.value = _downloadPdfState.value.copy(
                circularLoading = true,
                shouldShare = false,
                shouldShowToast = true,
                error = null
            )
            delay(2500)
            ImageManager.saveAndShareImageFromTempUri(
                context = application,
                tempUri = uri
            ).let { result ->
                _downloadPdfState.value = _downloadPdfState.value.copy(
                    savedFile = result,
                    success = if (result.saved) uri else null,
                    error = if (!result.saved) ErrorDownloadPDFState.Error else null,
                    circularLoading = false
                )
            }
        }
    }

    /**
     * loading is set before the coroutine starts, so the UI sees it at once. Both a network error
     * and an empty list end in TabSummaryStateError.Error.
     */
    fun getSummary() {
        _stateSummary.value = _stateSummary.value.copy(loading = true)

        viewModelScope.launch {
            useCaseGetTabSummary.getTabSummary(
                medicalRecordId = medicalRecordId,
                itemId = itemId
            ).let { result ->
                when (result) {
                    is Result.Error -> {
                        val error: NetworkError = result.error
                        _stateSummary.value =
                            _stateSummary.value.copy(error = TabSummaryStateError.Error)
                    }

                    is Result.Success -> result.data.let { data ->
                        if (data.isEmpty()) {
                            _stateSummary.value =
                                _stateSummary.value.copy(error = TabSummaryStateError.Error)
                        } else {
                            // After these two updates, the state holds the new data with the error
                            // cleared. hasEvolution reads this success value, so it must run after
                            // these updates.
                            _stateSummary.value = _stateSummary.value.copy(success = data)
                            _stateSummary.value = _stateSummary.value.copy(error = null)
                            if (hasEvolution()) handleHasEvolution(data)
                        }
                    }
                }

                // Runs after every branch, so loading is always cleared when the request returns.
                _stateSummary.value = _stateSummary.value.copy(loading = false)
            }
        }
    }

    /**
     * Rebuilds the preset date chips, each unselected, before loading the evolution data.
     */
    private fun handleHasEvolution(response: List<TabSummaryResponse>) {
        setDateOptions()
        getEvolution()
    }

    /**
     * Does nothing if an exam item is already selected. Otherwise it marks the first option as
     * selected: with options of ids 7 and 9, chip 7 becomes selected and is stored as
     * selectedExamItemChip. With no options, the selection stays null.
     */
    fun setupFirstPositionExam() {
        if (_chipsEvolutionState.value.selectedExamItemChip == null) {
            _chipsEvolutionState.update { currentState ->
                val firstOption = currentState.examItemOptions.firstOrNull()
                val updatedExamItemOptions = currentState.examItemOptions.map { chip ->
                    chip.copy(selected = firstOption != null && chip.id == firstOption.id)
                }
                currentState.copy(
                    examItemOptions = updatedExamItemOptions,
                    selectedExamItemChip = updatedExamItemOptions.firstOrNull { it.selected }
                )
            }
        }
    }

    /**
     * Clears both selections and reloads. The selected flags inside the option lists are left as
     * they are. With no date chip, the next successful load rebuilds the range chip, and in CHART
     * view it picks the first exam again.
     */
    fun clearFirstPositionExam() {
        _chipsEvolutionState.update { currentState ->
            currentState.copy(
                selectedDateChip = null,
                selectedExamItemChip = null
            )
        }
        getEvolution()
    }

    /**
     * Holds the evolution request in progress, so a new call can cancel it before starting another
     * and a stale response cannot overwrite newer filters.
     */
    private var evolutionJob: Job? = null

    /**
     * The state is reset (success and error cleared, loading set) before the coroutine starts.
     */
    fun getEvolution() {
        evolutionJob?.cancel()

        _stateEvolution.value = _stateEvolution.value.copy(success = null)
        _stateEvolution.value = _stateEvolution.value.copy(error = null)
        _stateEvolution.value = _stateEvolution.value.copy(loading = true)

        evolutionJob = viewModelScope.launch {
            // Both dates are null when no date chip is selected, so the first request goes out
            // with no date range. For a preset chip, parameter is the start date and auxParameter
            // is today.
            val startDate = _chipsEvolutionState.value.selectedDateChip
                ?.parameter
                ?.formatDateToApi()
            val endDate = _chipsEvolutionState.value.selectedDateChip
                ?.auxParameter
                ?.formatDateToApi()
            val response = useCaseGetTabEvolution.getTabEvolution(
                medicalRecordId = medicalRecordId,
                itemId = itemId,
                initDate = startDate,
                endDate = endDate
            )

            when (response) {
                is Result.Error -> {
                    _stateEvolution.value =
                        _stateEvolution.value.copy(error = TabEvolutionStateError.Error)
                }

                is Result.Success -> {
                    val data = response.data
                    // An empty item list ends as Empty, without building filters or a date chip.
                    if (data.items.isEmpty()) {
                        _stateEvolution.value =
                            _stateEvolution.value.copy(error = TabEvolutionStateError.Empty)
                    } else {
                        // The exam-item chips are built from the full, unfiltered item list, so
                        // every exam stays selectable after one is picked.
                        setupFilters(data)
                        // In CHART view an exam is always picked, so the chart shows one exam;
                        // TABLE view shows all of them until the user picks one.
                        if (_viewType.value == EvolutionViewType.CHART) {
                            setupFirstPositionExam()
                        }

                        // The chip id is the analyteId (see toChipData), so this keeps only the
                        // selected exam's rows.
                        val selectedExamItemId = _chipsEvolutionState.value.selectedExamItemChip?.id
                        val filteredItems =
                            if (selectedExamItemId != null) {
                                data.items.filter { it.analyteId == selectedExamItemId }
                            } else {
                                data.items
                            }

                        // An evolution needs at least two results of the same item
                        val hasAnyWithTwoDataPoints = filteredItems.any { it.evolutional.size >= 2 }
                        // Example: one item with a single result and another with three gives
                        // true, so the data is shown; if every item has fewer than two results,
                        // the state ends as Empty.
                        if (hasAnyWithTwoDataPoints) {
                            val shouldShowGraph = shouldShowGraph(filteredItems)
                            val filteredResponse =
                                TabEvolutionResponse(dates = data.dates, items = filteredItems)

                            // TABLE view always shows the data and passes shouldShowGraph along as
                            // a flag. CHART view shows the data only when shouldShowGraph is true,
                            // and otherwise clears it and sets EmptyGraph.
                            if (_viewType.value == EvolutionViewType.TABLE) {
                                _stateEvolution.value = _stateEvolution.value
                                    .copy(
                                        success = filteredResponse,
                                        shouldShowGraph = shouldShowGraph
                                    )
                            } else {
                                if (!shouldShowGraph) {
                                    _stateEvolution.value =
                                        _stateEvolution.value.copy(
                                            success = null, error = TabEvolutionStateError.EmptyGraph
                                        )
                                } else {
                                    _stateEvolution.value =
                                        _stateEvolution.value.copy(
                                            success = filteredResponse,
                                            error = null
                                        )
                                }
                            }
                            // Only when no date chip is selected, which is the case on the first
                            // load and after clearing: the range of the data just returned becomes
                            // the selected date chip.
                            if (_chipsEvolutionState.value.selectedDateChip == null) {
                                setupFirstLoadingDate(filteredItems)
                            }
                        } else {
                            _stateEvolution.value =
                                _stateEvolution.value.copy(error = TabEvolutionStateError.Empty)
                        }
                    }
                }
            }

            // Cleared after every branch of the response.
            _stateEvolution.value = _stateEvolution.value.copy(loading = false)
        }
    }

    /**
     * Runs only while the exam-item list is empty, so the list is built from the first non-empty
     * response and kept for later reloads. Items with analyteIds 10 and 20 give chips with ids 10
     * and 20 and parameters "10" and "20".
     */
    private fun setupFilters(response: TabEvolutionResponse) {
        if (_chipsEvolutionState.value.examItemOptions.isNotEmpty()) return
        val examItems =
            response.items.map { item -> item.toChipData() }
        _chipsEvolutionState.update { currentState ->
            currentState.copy(
                examItemOptions = examItems
            )
        }
    }

    /**
     * Uses the selected exam, else the first item, and returns if the list is empty. The exam's
     * results are sorted by date, and the earliest and latest give the range. The chip text shows
     * the latest date first, while parameter holds the earliest date and auxParameter the latest,
     * the same order getEvolution expects.
     */
    private fun setupFirstLoadingDate(response: List<ItemEvolutionResponse>) {
        val selectedExamId = _chipsEvolutionState.value.selectedExamItemChip?.id
        val selectedExam =
            response.firstOrNull { it.analyteId == selectedExamId } ?: response.firstOrNull() ?: return
        val evolutionDates = selectedExam.evolutional.sortedBy { it.date }
        val firstDate = evolutionDates.firstOrNull()?.date
        val lastDate = evolutionDates.lastOrNull()?.date
        if (firstDate == null || lastDate == null) return
        val firstDateOnly = firstDate.toDateOnly()
        val lastDateOnly = lastDate.toDateOnly()
        val chipData = ChipData(
            id = -1,
            text = "$lastDateOnly - $firstDateOnly",
            selected = true,
            type = FilterType.DATE,
            parameter = firstDateOnly,
            auxParameter = lastDateOnly
        )
        // The chip id -1 never equals a preset id (1 to 5), so every preset is deselected, and the
        // range chip is stored only as selectedDateChip.
        _chipsEvolutionState.update { currentState ->
            currentState.copy(
                dateOptions = currentState.dateOptions.map { option ->
                    if (option.id == chipData.id) {
                        chipData.copy(selected = true)
                    } else {
                        option.copy(selected = false)
                    }
                },
                selectedDateChip = chipData
            )
        }
    }

    /**
     * Tag for the log line written when the phone lookup fails.
     */
    private val LogTag = "CAC_DEBUG"

    /**
     * True only if some item has both a minimum and a maximum reference value and at least one
     * result with a non-blank referenceStatus. An empty list gives false.
     */
    private fun shouldShowGraph(items: List<ItemEvolutionResponse>): Boolean {
        if (items.isEmpty()) {
            return false
        }

        return items.any { item ->
            item.minReferenceValue != null && item.maxReferenceValue != null &&
                item.evolutional.any { evolution -> !evolution.referenceStatus.isNullOrBlank() }
        }
    }

    /**
     * The chip id is the analyteId, which getEvolution and setupFirstLoadingDate compare with each
     * item's analyteId.
     */
    private fun ItemEvolutionResponse.toChipData() =
        ChipData(
            id = analyteId,
            text = name,
            selected = false,
            type = FilterType.EXAM_ITEM,
            parameter = analyteId.toString()
        )

    fun retrySummary() {
        getSummary()
    }

    fun retryEvolution() {
        getEvolution()
    }

    /**
     * Checks only the first summary entry: it is true if any of its items has evolution data, and
     * false when there is no summary yet or the list is empty.
     */
    fun hasEvolution(): Boolean = _stateSummary.value.success?.firstOrNull()?.items?.any {
        it.hasEvolution
    } == true

    /**
     * A failure here opens the same bottom sheet as attachment errors. The spinner uses the shared
     * download state and is cleared after both branches.
     */
    fun getPacsImageUrl() {
        viewModelScope.launch {
            _downloadPdfState.value = _downloadPdfState.value.copy(
                circularLoading = true,
                error = null
            )

            getPacsImageUrlUseCases.invoke(
                itemId = itemId,
                medicalRecordId = medicalRecordId
            ).let { result ->
                when (result) {
                    is Result.Error -> {
                        val error: NetworkError = result.error
                        _attachmentErrorBottomSheet.value = true
                    }

                    is Result.Success -> result.data.let { data ->
                        _pacsUrlImage.value = data.imageUrl
                    }
                }
                _downloadPdfState.value =
                    _downloadPdfState.value.copy(circularLoading = false)
            }
        }
    }

    fun clearPacsUrl() {
        _pacsUrlImage.value = ""
    }

    fun clearAttachmentFile() {
        _attachmentFile.value = null
    }

    fun clearAttachmentError() {
        _attachmentErrorBottomSheet.value = false
    }

    /**
     * Repeats the last download with the stored share and toast flags and the currently selected
     * language. idHealthCareProfessional is not passed, so it goes out as null.
     */
    fun retryDownload(fileName: String? = null) {
        downloadPdf(
            shouldShare = _downloadPdfState.value.shouldShare,
            shouldShowToast = _downloadPdfState.value.shouldShowToast
        )
    }

    fun setShowToast(
        text: String,
        style: ToastStyle
    ) {
        _toastState.value = ToastData(text, style)
    }

    /**
     * Resets both the toast flag in the download state and the toast data, so neither one shows
     * the toast again.
     */
    fun clearToast() {
        _downloadPdfState.value =
            _downloadPdfState.value.copy(shouldShowToast = false)
        _toastState.value =
            null
    }

    fun setShowLanguageBottomSheet(show: Boolean) {
        _chipsState.update { currentState ->
            currentState.copy(showLanguageBottomSheet = show)
        }
    }

    fun setViewType(type: EvolutionViewType) {
        _viewType.value = type
    }

    /**
     * Marks only the option whose id matches and stores the chip. It then downloads the PDF again
     * in that language, silently, with no share and no toast.
     */
    fun updateSelectedLanguageChip(chip: ChipData) {
        _chipsState.update { currentState ->
            currentState.copy(
                languageOptions = currentState.languageOptions?.map { item ->
                    item.copy(selected = item.id == chip.id)
                },
                selectedLanguageChip = chip
            )
        }
        downloadPdf(
            shouldShare = false,
            shouldShowToast = false
        )
    }

    /**
     * Only DATE and EXAM_ITEM chips are handled here, each closing its own bottom sheet. Language
     * chips go through updateSelectedLanguageChip instead, and any other type is ignored.
     */
    fun onOptionChipSelected(
        chipSelected: ChipData,
        analytics: PDFViewAnalytics
    ) {
        when (chipSelected.type) {
            FilterType.DATE -> {
                updateSelectedDateChip(chipSelected, analytics)
                setShowDateBottomSheet(false)
            }

            FilterType.EXAM_ITEM -> {
                updateSelectedExamItemChip(chipSelected)
                setShowExamItemBottomSheet(false)
            }

            else -> {}
        }
    }

    /**
     * After the reload, the missing date chip makes getEvolution build a range chip from the
     * returned data.
     */
    fun onClearDate() {
        clearDateChipStates()
        setShowDateBottomSheet(false)
        getEvolution()
    }

    /**
     * The option with the same id is replaced by the given chip, marked as selected; every other
     * option is deselected. Tags are sent before the reload.
     */
    fun updateSelectedDateChip(chip: ChipData, analytics: PDFViewAnalytics) {
        _chipsEvolutionState.update { s ->
            s.copy(
                dateOptions = s.dateOptions.map { o ->
                    if (o.id == chip.id) {
                        chip.copy(selected = true)
                    } else {
                        o.copy(selected = false)
                    }
                },
                selectedDateChip = chip
            )
        }
        sendTagPeriodClick(analytics, chip)
        getEvolution()
    }

    /**
     * The apply tag is sent for every date choice. The period tag is sent only for labels
     * containing "meses": "3 meses" and "6 meses" qualify, while "1 ano", "3 anos", "5 anos" and
     * the range chip built from dates do not.
     */
    private fun sendTagPeriodClick(analytics: PDFViewAnalytics, chip: ChipData) {
        val isTableView = viewType.value == EvolutionViewType.TABLE
        val isPeriodFilter = chip.text.contains("meses")
        if (isTableView) analytics.sendTagExamEvolutiveSheetFilterApplyClick() else analytics.sendTagExamEvolutiveBarFilterApplyClick()
        if (isPeriodFilter) {
            if (isTableView) analytics.sendTagExamEvolutiveSheetFilterPeriodClick() else analytics.sendTagExamEvolutiveBarFilterPeriodClick()
        }
    }

    /**
     * Storing the chip changes the analyteId filter used by the reload that follows.
     */
    private fun updateSelectedExamItemChip(chip: ChipData) {
        _chipsEvolutionState.update { currentState ->
            currentState.copy(
                examItemOptions = currentState.examItemOptions.map { item ->
                    item.copy(selected = item.id == chip.id)
                },
                selectedExamItemChip = chip
            )
        }
        getEvolution()
    }

    /**
     * Deselects every date option and clears the selection, but does not reload; onClearDate
     * starts the reload itself.
     */
    fun clearDateChipStates() {
        _chipsEvolutionState.update { currentState ->
            currentState.copy(
                dateOptions = currentState.dateOptions.map { it.copy(selected = false) },
                selectedDateChip = null
            )
        }
    }

    fun setShowDateBottomSheet(visible: Boolean) {
        _chipsEvolutionState.update { currentState ->
            currentState.copy(showDateBottomSheet = visible)
        }
    }

    fun setShowExamItemBottomSheet(visible: Boolean) {
        _chipsEvolutionState.update { currentState ->
            currentState.copy(showExamItemBottomSheet = visible)
        }
    }

    /**
     * Builds five presets with ids 1 to 5, each running from today minus N months to today,
     * formatted as dd/MM/yyyy in the default locale. For example, index 2 gives id 3, 12 months
     * and the label "1 ano". Each date is computed on a clone, so now stays unchanged for the end
     * date.
     */
    private fun setDateOptions() {
        val formatter = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        val now = Calendar.getInstance()
        val options =
            listOf(
                3 to "3 meses",
                6 to "6 meses",
                12 to "1 ano",
                36 to "3 anos",
                60 to "5 anos"
            ).mapIndexed { index, (months, text) ->
                val date = (now.clone() as Calendar).apply { add(Calendar.MONTH, -months) }
                ChipData(
                    id = index + 1,
                    text = text,
                    selected = false,
                    type = FilterType.DATE,
                    parameter = formatter.format(date.time),
                    auxParameter = formatter.format(now.time)
                )
            }
        // Replaces any previous options, so each summary with evolution data resets the presets to
        // unselected.
        _chipsEvolutionState.update { currentState ->
            currentState.copy(dateOptions = options)
        }
    }
}
