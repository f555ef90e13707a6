/*
 * Loads a paged list of medical records for the current profile and keeps the filter chips,
 * loading flags and profile-switching data the screen shows in three state flows. At startup the
 * date chips are built, then the first page and the health professional chips load at the same
 * time. getMedicalRecord fetches one page, appends it to the records already held and stores its
 * query parameters, so retryList and onPullRefreshTrigger can repeat the last query.
 * getInitialList empties the list first, so its load starts from scratch. Choosing a profile chip
 * either makes that profile the selected user and reloads, or fetches that profile's contacts.
 */
package br.com.norleno.resultados.resultList.ui.viewModel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.norleno.core.analytics.TelvetraAnalytics
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.core.utils.capitalizeWords
import br.com.norleno.core.utils.getFirstName
import br.com.norleno.login.domain.response.IdentityUser
import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.commons.extensions.formatDateToApi
import br.com.norleno.resultados.commons.extensions.toFormatName
import br.com.norleno.resultados.core.data.local.ResultStore
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.resultList.domain.models.ChipData
import br.com.norleno.resultados.resultList.domain.models.FilterType
import br.com.norleno.resultados.resultList.domain.usecase.GetContactsFromUserUseCase
import br.com.norleno.resultados.resultList.domain.usecase.GetFilteredMedicalRecordsUseCase
import br.com.norleno.resultados.resultList.domain.usecase.GetResultListHealthProfessionalsUseCase
import br.com.norleno.resultados.resultList.ui.states.ContactsState
import br.com.norleno.resultados.resultList.ui.states.ErrorResultListState
import br.com.norleno.resultados.resultList.ui.states.ResultListChipsState
import br.com.norleno.resultados.resultList.ui.states.ResultListState
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ResultListViewModel (
    private val application: Application,
    private val store: ResultStore,
    private val useCase: GetFilteredMedicalRecordsUseCase,
    private val professionalsUseCase: GetResultListHealthProfessionalsUseCase,
    private val getContacts: GetContactsFromUserUseCase,
    private val sharedPref: SharedPref
) : ViewModel() {

    /**
     * Page size for the first load and for getInitialList; retryList reuses whatever limit the
     * last request stored instead.
     */
    private val defaultLimit = 15

    private val _resultListState: MutableStateFlow<ResultListState> = MutableStateFlow(
        ResultListState(
            isLoading = false,
            isEmptyList = false
        )
    )
    val resultListState: StateFlow<ResultListState> = _resultListState.asStateFlow()

    /**
     * Only the second sort chip sets a parameter ("dataAbertura"); the first leaves parameter
     * unset.
     */
    private val defaultSortOptions = listOf(
        ChipData(1, application.getString(R.string.newer), type = FilterType.SORT),
        ChipData(2, application.getString(R.string.older), type = FilterType.SORT, parameter = "dataAbertura")
    )

    /**
     * Starts empty and grows in getProfessionals; clearDoctorChipStates uses it to restore the
     * doctor chips.
     */
    private var defaultDoctorOptions = listOf<ChipData>()

    /**
     * Reset value for status chips in clearStatusChipStates; it starts empty, and the status chips
     * shown come from each successful records response instead.
     */
    private var defaultStatusOptions = listOf<ChipData>()

    /**
     * Filled by setDateOptions in init; empty until then.
     */
    private var defaultDateOptions = listOf<ChipData>()

    /**
     * Built during property setup, before init runs, so dateOptions is still the empty list here
     * and profile chips come straight from the store.
     */
    private val _chipsState = MutableStateFlow(
        ResultListChipsState(
            sortOptions = defaultSortOptions,
            dateOptions = defaultDateOptions,
            profileOptions = getProfilesAsChips()
        )
    )
    val chipsState = _chipsState.asStateFlow()

    private val _contactsState = MutableStateFlow(ContactsState())
    val contactsState = _contactsState.asStateFlow()

    /**
     * Date chips are set before the data load is launched.
     */
    init {
        setDateOptions()
        initData()
    }

    private fun setDateOptions() {
        // Dates are kept as dd/MM/yyyy text; getMedicalRecord converts them with formatDateToApi
        // before the request.
        val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        val today = Calendar.getInstance()

        // Each option covers the period from N months ago up to today
        defaultDateOptions = listOf(
            6 to "6 meses",
            12 to "1 ano",
            36 to "3 anos",
            60 to "5 anos"
        ).mapIndexed { index, (months, label) ->
            val startDate = today.clone() as Calendar
            // Each option works on its own clone, so today stays untouched; Calendar rolls the
            // year back when needed and moves a day past the end of the target month to that
            // month's last day, e.g. the 31st minus 6 months landing on a 30-day month gives the
            // 30th.
            startDate.add(Calendar.MONTH, -months)

            // Ids run 1 to 4 in list order; parameter holds the start date and auxParameter holds
            // today.
            ChipData(
                id = index + 1,
                text = label,
                type = FilterType.DATE,
                parameter = sdf.format(startDate.time),
                auxParameter = sdf.format(today.time)
            )
        }

        // Pushed into the chips state because _chipsState was created while this list was still
        // empty.
        _chipsState.value = _chipsState.value.copy(dateOptions = defaultDateOptions)
    }

    private fun initData() {
        // The finally block clears isLoading even if either request throws or the scope is
        // cancelled.
        viewModelScope.launch {
            try {
                _resultListState.value = _resultListState.value.copy(isLoading = true)

                val medicalRecordsDeferred = async { getMedicalRecord(offset = 0, limit = defaultLimit) }
                val healthProfessionalsDeferred = async { getProfessionals() }

                awaitAll(
                    medicalRecordsDeferred,
                    healthProfessionalsDeferred
                )
            } finally {
                _resultListState.value = _resultListState.value.copy(isLoading = false)
            }
        }
    }

    fun getCurrentUser(): IdentityUser? {
        return store.getCurrent()
    }

    private suspend fun getProfessionals() {
        val user = getCurrentUser()
        val userId = user?.id.toString()

        val healthProfessionals = professionalsUseCase(userId)

        // On error the doctor chips stay as they were; retryList fetches again when the doctor
        // chip list is null or empty.
        if (healthProfessionals is Result.Success) {
            val healthProfessionalList = healthProfessionals.data

            // Appends instead of replacing, so the result depends on what defaultDoctorOptions
            // already holds.
            defaultDoctorOptions = defaultDoctorOptions + healthProfessionalList

            _chipsState.value = _chipsState.value.copy(
                doctorOptions = defaultDoctorOptions
            )
        }
    }

    /**
     * Fetches one page and merges it into the state. On error the records already loaded are kept
     * and hasMore turns false. The final update stores the query and clears isRefreshing after
     * every outcome.
     */
    suspend fun getMedicalRecord(
        offset: Int,
        limit: Int,
        sort: String? = null,
        healthProfessionalId: Int? = null,
        status: String? = null,
        initialDate: String? = null,
        endDate: String? = null
    ) {
        val user = getCurrentUser()
        val userId = user?.id.toString()

        // Read before the request: getInitialList sets success to null first, so a page at offset
        // 0 starts fresh, while later offsets add to what is shown.
        val currentMedicalRecords = _resultListState.value.success?.medicalRecords ?: emptyList()

        // Null dates stay null and are sent that way.
        val formattedInitialDate = initialDate?.formatDateToApi()
        val formattedEndDate = endDate?.formatDateToApi()

        val medicalRecords = useCase(
            customerId = userId,
            offset = offset,
            limit = limit,
            initDate = formattedInitialDate,
            endDate = formattedEndDate,
            status = status,
            healthProfessionalId = healthProfessionalId,
            sort = sort
        )

        when (medicalRecords) {
            is Result.Error -> {
                when (medicalRecords.error) {
                    NetworkError.NO_CONTENT -> {
                        _resultListState.value = _resultListState.value.copy(
                            isEmptyList = offset == 0,
                            hasMore = false
                        )
                    }
                    NetworkError.NO_INTERNET -> {
                        // success is left as is, so pages already shown stay visible under the
                        // error.
                        _resultListState.value = _resultListState.value.copy(
                            error = ErrorResultListState.NoInternet,
                            hasMore = false
                        )
                    }
                    else -> {
                        _resultListState.value = _resultListState.value.copy(
                            error = ErrorResultListState.Error,
                            hasMore = false
                        )
                    }
                }
            }
            is Result.Success -> {
                val medicalRecord = medicalRecords.data

                // Replaces the status chip list, selection flags included, with the one in each
                // response; selectedStatusChip is not touched.
                _chipsState.value = _chipsState.value.copy(
                    statusOptions = medicalRecord.statusFilter
                )

                // New page is appended to the records already loaded
                val accumulatedList = currentMedicalRecords + medicalRecord.medicalRecords

                // With 15 records held and a second page of 15, the state ends up with 30 records.
                val updatedSuccess = medicalRecord.copy(
                    medicalRecords = accumulatedList
                )

                // error is cleared on success, and hasMore comes from the response.
                _resultListState.value = _resultListState.value.copy(
                    success = updatedSuccess,
                    isEmptyList = accumulatedList.isEmpty() && offset == 0,
                    error = null,
                    hasMore = medicalRecord.hasMore
                )
            }
        }

        // Runs after every branch; these stored values are what retryList and onPullRefreshTrigger
        // read back. offset is the offset of this request, so a retry asks for the same page
        // again.
        _resultListState.value = _resultListState.value.copy(
            offset = offset,
            limit = limit,
            sort = sort,
            isRefreshing = false,
            healthProfessionalId = healthProfessionalId,
            status = status,
            initialDate = initialDate,
            endDate = endDate
        )
    }

    /**
     * Starts a new query: the list is emptied, then the first page is loaded with the given
     * filters.
     */
    fun getInitialList(
        sort: String? = null,
        healthProfessionalId: Int? = null,
        status: String? = null,
        initialDate: String? = null,
        endDate: String? = null
    ) {
        viewModelScope.launch {
            try {
                // Emptying success here keeps getMedicalRecord from appending the first page to
                // records from an earlier query.
                _resultListState.value = _resultListState.value.copy(
                    success = null,
                    isLoading = true
                )
                getMedicalRecord(
                    offset = 0,
                    limit = defaultLimit,
                    sort = sort,
                    healthProfessionalId = healthProfessionalId,
                    status = status,
                    initialDate = initialDate,
                    endDate = endDate
                )
            } finally {
                _resultListState.value = _resultListState.value.copy(isLoading = false)
            }
        }
    }

    /**
     * Repeats the last stored request, then fetches doctors if none are loaded; the two calls run
     * one after the other, not at the same time.
     */
    fun retryList() {
        viewModelScope.launch {
            try {
                _resultListState.value = _resultListState.value.copy(isLoading = true)
                getMedicalRecord(
                    offset = _resultListState.value.offset,
                    limit = _resultListState.value.limit,
                    sort = _resultListState.value.sort,
                    healthProfessionalId = _resultListState.value.healthProfessionalId,
                    status = _resultListState.value.status,
                    initialDate = _resultListState.value.initialDate,
                    endDate = _resultListState.value.endDate
                )
                if (_chipsState.value.doctorOptions.isNullOrEmpty()) {
                    getProfessionals()
                }
            } finally {
                _resultListState.value = _resultListState.value.copy(isLoading = false)
            }
        }
    }

    /**
     * Filter values are read from the state before getInitialList launches; isRefreshing goes back
     * to false in getMedicalRecord's final update.
     */
    fun onPullRefreshTrigger() {
        _resultListState.value = _resultListState.value.copy(
            success = null,
            isRefreshing = true
        )
        getInitialList(
            sort = _resultListState.value.sort,
            healthProfessionalId = _resultListState.value.healthProfessionalId,
            status = _resultListState.value.status,
            initialDate = _resultListState.value.initialDate,
            endDate = _resultListState.value.endDate
        )
    }

    /**
     * A null profile is ignored. currentClick is saved first so retryGetContactsFromUser can
     * repeat the request for the same profile.
     */
    private fun getContactsFromUser(identityUser: IdentityUser?) {
        if (identityUser != null) {
            viewModelScope.launch {
                _contactsState.value = _contactsState.value.copy(
                    currentClick = identityUser,
                    circleLoading = true,
                    error = false
                )

                val result = getContacts(identityUser.cpf, identityUser.birthday)

                when (result) {
                    is Result.Error -> {
                        // On failure the contacts map is emptied and error is set; circleLoading
                        // is cleared below.
                        _contactsState.value = _contactsState.value.copy(
                            success = emptyMap(),
                            error = true
                        )
                    }

                    is Result.Success -> {
                        val contactsData = result.data

                        // A copy of the chosen profile carrying the contacts from the response.
                        val currentUser = IdentityUser(
                            id = identityUser.id,
                            clientId = identityUser.clientId,
                            fullName = identityUser.fullName,
                            cpf = identityUser.cpf,
                            gender = identityUser.gender,
                            birthday = identityUser.birthday,
                            contacts = contactsData.contacts,
                            profilePictureUrl = identityUser.profilePictureUrl
                        )

                        // A single entry keyed by the capitalized first name; a null fullName
                        // becomes an empty string before the name is formatted.
                        val contactsUser = mapOf(
                            identityUser.fullName.orEmpty().getFirstName().capitalizeWords() to currentUser
                        )

                        _contactsState.value = _contactsState.value.copy(
                            success = contactsUser,
                            error = false
                        )
                    }
                }

                // Runs after both branches, so the spinner always stops.
                _contactsState.value = _contactsState.value.copy(circleLoading = false)
            }
        }
    }

    /**
     * The bottom-sheet setters use update, so each read-modify-write of the chips state is applied
     * atomically.
     */
    fun setShowChangeProfileBottomSheet(visible: Boolean) {
        _chipsState.update { it.copy(showProfileBottomSheet = visible) }
    }

    fun setShowSortBottomSheet(visible: Boolean) {
        _chipsState.update { it.copy(showSortBottomSheet = visible) }
    }

    fun setShowDoctorBottomSheet(visible: Boolean) {
        _chipsState.update { it.copy(showDoctorBottomSheet = visible) }
    }

    fun setShowStatusBottomSheet(visible: Boolean) {
        _chipsState.update { it.copy(showStatusBottomSheet = visible) }
    }

    fun setShowDateBottomSheet(visible: Boolean) {
        _chipsState.update { it.copy(showDateBottomSheet = visible) }
    }

    fun clearSuccessList() {
        _resultListState.value = _resultListState.value.copy(success = null)
    }

    /**
     * Each clear method resets both the chip list and the stored query field, so retryList and
     * onPullRefreshTrigger stop using that filter.
     */
    fun clearSortChipStates() {
        _chipsState.value = _chipsState.value.copy(
            sortOptions = defaultSortOptions,
            selectedSortChip = null
        )
        _resultListState.value = _resultListState.value.copy(sort = null)
    }

    /**
     * Restores doctor chips from defaultDoctorOptions, which drops the selected flags.
     */
    fun clearDoctorChipStates() {
        _chipsState.value = _chipsState.value.copy(
            doctorOptions = defaultDoctorOptions,
            selectedDoctorChip = null
        )
        _resultListState.value = _resultListState.value.copy(healthProfessionalId = null)
    }

    /**
     * The status list stays at defaultStatusOptions until the next successful load brings status
     * chips again.
     */
    fun clearStatusChipStates() {
        _chipsState.value = _chipsState.value.copy(
            statusOptions = defaultStatusOptions,
            selectedStatusChip = null
        )
        _resultListState.value = _resultListState.value.copy(status = null)
    }

    fun clearDateChipStates() {
        _chipsState.value = _chipsState.value.copy(
            dateOptions = defaultDateOptions,
            selectedDateChip = null
        )
        _resultListState.value = _resultListState.value.copy(
            initialDate = null,
            endDate = null
        )
    }

    fun clearModal() {
        _resultListState.value = _resultListState.value.copy(error = null)
    }

    /**
     * Setting hasMore back to true lets paging resume after an error or after the last page.
     */
    fun clearPaginatedState() {
        _resultListState.value = _resultListState.value.copy(hasMore = true)
    }

    /**
     * Replaces the whole list state with ResultListState defaults; chip selections in _chipsState
     * are left as they are.
     */
    fun clearAllFilters() {
        _resultListState.value = ResultListState()
    }

    /**
     * Single choice by id: with chips 1 and 2 and chip 2 passed, chip 1 ends unselected and chip 2
     * selected. If sortOptions is null the list stays null, but the chip is still stored as
     * selected.
     */
    fun updateSelectedSortChip(chip: ChipData) {
        _chipsState.update { state ->
            val updatedOptions = state.sortOptions?.map { option ->
                if (option.id == chip.id)
                    chip.copy(selected = true)
                else
                    option.copy(selected = false)
            }

            state.copy(
                sortOptions = updatedOptions,
                selectedSortChip = chip
            )
        }
    }

    /**
     * Same single-choice rule as for sort chips, applied to doctor chips.
     */
    fun updateSelectedDoctorChip(chip: ChipData) {
        _chipsState.update { state ->
            val updatedOptions = state.doctorOptions?.map { option ->
                if (option.id == chip.id)
                    chip.copy(selected = true)
                else
                    option.copy(selected = false)
            }

            state.copy(
                doctorOptions = updatedOptions,
                selectedDoctorChip = chip
            )
        }
    }

    /**
     * Same single-choice rule, applied to status chips.
     */
    fun updateSelectedStatusChip(chip: ChipData) {
        _chipsState.update { state ->
            val updatedOptions = state.statusOptions?.map { option ->
                if (option.id == chip.id)
                    chip.copy(selected = true)
                else
                    option.copy(selected = false)
            }

            state.copy(
                statusOptions = updatedOptions,
                selectedStatusChip = chip
            )
        }
    }

    /**
     * Same single-choice rule, applied to date chips.
     */
    fun updateSelectedDateChip(chip: ChipData) {
        _chipsState.update { state ->
            val updatedOptions = state.dateOptions?.map { option ->
                if (option.id == chip.id)
                    chip.copy(selected = true)
                else
                    option.copy(selected = false)
            }

            state.copy(
                dateOptions = updatedOptions,
                selectedDateChip = chip
            )
        }
    }

    fun clearContacts() {
        _contactsState.value = _contactsState.value.copy(
            success = emptyMap(),
            circleLoading = false,
            error = false,
            currentClick = null
        )
    }

    /**
     * A null store list gives no chips; a null profile id becomes chip id 0. A chip is selected
     * when its profile equals the current user.
     */
    private fun getProfilesAsChips(): List<ChipData> {
        val profiles = store.getAll() ?: return emptyList()
        val currentUser = getCurrentUser()

        return profiles.map { profile ->
            ChipData(
                id = profile.id?.toInt() ?: 0,
                text = profile.fullName.toFormatName(),
                type = FilterType.PROFILE,
                parameter = profile.clientId?.toString(),
                selected = profile == currentUser
            )
        }
    }

    /**
     * Finds the profile by comparing its id, as an Int, with the chip id; if none matches, nothing
     * happens. A profile with a null id never matches, even though its chip id is 0.
     */
    fun onChangeProfileClick(chip: ChipData) {
        store.getAll()
            ?.find { it.id?.toInt() == chip.id }
            ?.let { changeProfile(it) }
    }

    private fun changeProfile(identityUser: IdentityUser?) {
        if (identityUser != null) {
            // The login user's own profile is selected directly; any other profile first has its
            // contacts fetched.
            if (identityUser.isFromLoginUser) {
                setLoggedInUser(identityUser)
            } else {
                getContactsFromUser(identityUser)
            }
        }
    }

    fun retryGetContactsFromUser() {
        getContactsFromUser(_contactsState.value.currentClick)
    }

    /**
     * Order matters: the analytics user id is set and the store selection changes before the
     * profile chips are rebuilt, so the selected flag follows the new current user; then the list
     * reloads with no filters.
     */
    fun setLoggedInUser(user: IdentityUser) {
        TelvetraAnalytics(application.applicationContext, sharedPref)
            .setUserId(user.id.toString())
        store.selectedUser(user)

        _chipsState.value = _chipsState.value.copy(
            profileOptions = getProfilesAsChips()
        )

        getInitialList()
    }

}
