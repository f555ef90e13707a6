/*
 * Shows a paged, filterable list of medical records and turns each user action into view model
 * calls and analytics tags. ResultListScreen collects three view model flows (list results, filter
 * chips, contacts) and passes their State holders to ResultListScreenInnerContent, which builds
 * every event lambda. ResultListScreenContent reads the current states and picks one body (loading
 * shimmer, empty, error, no internet or list). It then draws the open bottom sheets, the contacts
 * spinner and the contacts error modal after that body. Sort, status, doctor and date changes
 * reload the first page with all five filter values, read from the state when the event fires.
 * Paging is driven by the list's scroll position, and records get a header whenever the year
 * changes from one record to the next.
 */
package br.com.norleno.resultados.resultList.ui.screens

import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import br.com.norleno.core.utils.getFirstName
import br.com.norleno.login.domain.response.IdentityUser
import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.appstyle.BrandIcon
import br.com.norleno.resultados.commons.appstyle.StatusColor
import br.com.norleno.resultados.commons.appstyle.body01
import br.com.norleno.resultados.commons.appstyle.headline01
import br.com.norleno.resultados.commons.appstyle.headline05
import br.com.norleno.resultados.commons.appstyle.subtitle02
import br.com.norleno.resultados.commons.components.CalendarBox
import br.com.norleno.resultados.commons.components.FilterChipItem
import br.com.norleno.resultados.commons.components.RadioSelectBottomSheet
import br.com.norleno.resultados.commons.components.shimmerEffect
import br.com.norleno.resultados.commons.extensions.formatDateRangeWith
import br.com.norleno.resultados.commons.extensions.formatForCalendar
import br.com.norleno.resultados.commons.extensions.getYearString
import br.com.norleno.resultados.commons.extensions.toFormatName
import br.com.norleno.resultados.core.analytics.ResultListAnalytics
import br.com.norleno.resultados.core.ui.EmptyScreen
import br.com.norleno.resultados.core.ui.GenericErrorScreen
import br.com.norleno.resultados.core.ui.GenericModal
import br.com.norleno.resultados.core.ui.NoResultsScreen
import br.com.norleno.resultados.resultList.domain.models.ChipData
import br.com.norleno.resultados.resultList.domain.models.FilterType
import br.com.norleno.resultados.resultList.domain.models.MedicalRecord
import br.com.norleno.resultados.resultList.ui.components.DateSelectBottomSheet
import br.com.norleno.resultados.resultList.ui.states.ContactsState
import br.com.norleno.resultados.resultList.ui.states.ErrorResultListState
import br.com.norleno.resultados.resultList.ui.states.ResultListChipsState
import br.com.norleno.resultados.resultList.ui.states.ResultListState
import br.com.norleno.resultados.resultList.ui.viewModel.ResultListViewModel
import java.util.Locale
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import org.koin.compose.koinInject

/**
 * The customer's medical records (N1): title with the profile switch, filter chips and bottom
 * sheets, and the paged list grouped by year. Picking a profile that was not the login's fetches
 * its contacts, then [openRequestTokenLogin] asks the host for a token login of that profile.
 */
@Composable
fun ResultListScreen(
    controller: NavController,
    model: ResultListViewModel,
    openRequestTokenLogin: (String, IdentityUser) -> Unit
) {
    // Each collectAsState subscribes to one view model flow. The State holders, not their values,
    // are passed down so event lambdas can read the newest value when they run.
    val resultStateHolder = model.resultListState.collectAsState()
    val chipsStateHolder = model.chipsState.collectAsState()
    val contactsStateHolder = model.contactsState.collectAsState()
    // Remembered here, above the branch that switches between shimmer, empty, error and list. The
    // scroll position is therefore kept while the list leaves composition and comes back, as long
    // as this screen stays composed.
    val listState = rememberLazyListState()
    // The analytics instance is resolved through Koin once here and used by the event lambdas
    // below.
    val analytics = koinInject<ResultListAnalytics>()
    // The list tag is sent once, when the first page is on screen.
    val listTagPending = remember { mutableStateOf(true) }

    // This runs during composition, so clearContacts after opening keeps the same entry from
    // reopening on the next recomposition.
    val contacts = readContactsState(contactsStateHolder).success
    // Each (name, user) entry is handed to the host in iteration order. Nothing is opened while
    // the success collection is empty.
    if (contacts.isNotEmpty()) {
        contacts.forEach { (name, user) -> openRequestTokenLogin(name, user) }
        model.clearContacts()
    }

    // With WindowInsets(0.dp) the Scaffold reserves no space for system bars, so any inset
    // handling is left to the content or the host.
    Scaffold(
        containerColor = colorResource(id = R.color.appBackground),
        contentWindowInsets = WindowInsets(0.dp),
    ) { innerPadding ->
        ResultListScreenInnerContent(
            model = model,
            listState = listState,
            analytics = analytics,
            controller = controller,
            resultStateHolder = resultStateHolder,
            contactsStateHolder = contactsStateHolder,
            chipsStateHolder = chipsStateHolder,
            listTagPending = listTagPending,
            innerPadding = innerPadding
        )
    }
}

/**
 * The paged list; [onLoadMore] runs each time its last item comes into view.
 */
@Composable
private fun ResultListContent(
    state: ResultListState,
    onLoadMore: () -> Unit,
    onRecordClick: (MedicalRecord) -> Unit,
    listState: LazyListState
) {
    // Keyed only on listState, so one collector runs for as long as this content stays composed.
    LaunchedEffect(listState) {
        // snapshotFlow re-evaluates this block whenever the layout info it reads changes.
        // distinctUntilChanged lets only changes of the result through, so onLoadMore fires when
        // the end comes into view, not on every scroll frame.
        snapshotFlow {
            val layoutInfo = listState.layoutInfo
            val lastVisibleIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            // Example: with 12 items and index 11 visible this is true; headers, cards and the
            // trailing shimmer all count as items. After a page grows the total to 22 it turns
            // false until index 21 shows. A total of 0 is always false, so an empty list never
            // asks for more.
            lastVisibleIndex >= layoutInfo.totalItemsCount - 1 && layoutInfo.totalItemsCount > 0
        }.distinctUntilChanged().collect { if (it) onLoadMore() }
    }
    // Card clicks arrive with their list index, which is dropped here; only the record is passed
    // on.
    SectionTitleWithCardListPaginated(
        listState = listState,
        state = state,
        onResultCardClick = { _, record -> onRecordClick(record) }
    )
}

// Scaffold content of the result list screen: wires list, filter and contacts events
// to the view model and to analytics.
@Composable
private fun ResultListScreenInnerContent(
    model: ResultListViewModel,
    listState: LazyListState,
    analytics: ResultListAnalytics,
    controller: NavController,
    resultStateHolder: State<ResultListState>,
    contactsStateHolder: State<ContactsState>,
    chipsStateHolder: State<ResultListChipsState>,
    listTagPending: MutableState<Boolean>,
    innerPadding: PaddingValues
) {
    // Tied to this composable, so a load-more coroutine is cancelled if the content leaves
    // composition. Each onLoadMore launches one coroutine here that builds a new
    // PaginationCollector from the model and the result state holder and emits true into it.
    val scope = rememberCoroutineScope()
    // Opening a record navigates to exams_results/{medicalRecordId}/{openDate}/{brand id}.
    // Uri.encode escapes characters such as slashes in openDate, so the date stays a single path
    // segment. Display values are read from the holders during composition, while each lambda
    // reads them again when its event fires.
    ResultListScreenContent(
        modifier = Modifier.padding(innerPadding),
        state = readResultListState(resultStateHolder),
        listState = listState,
        chipsState = readResultListChipsState(chipsStateHolder),
        onRecordClick = { result ->
            analytics.sendTagResultFileListItemClick()
            val encodedDate = Uri.encode(result.openDate)
            controller.navigate(
                "exams_results/${result.medicalRecordId}/$encodedDate/${result.brand.id}"
            )
        },
        onRetry = { isFilteredState ->
            when {
                // The retry tag depends on whether any filter was active when the error was shown;
                // retryList runs in both cases.
                isFilteredState -> analytics.sendTagResultFileErrorFilteredTryClick()
                else -> analytics.sendTagResultFileErrorTryClick()
            }
            model.retryList()
        },
        onErrorShown = { isFilteredState ->
            when {
                // Uses the same filtered or unfiltered split as the retry tags. The clean-filter
                // handler below ignores its Boolean, clears all filters and calls getInitialList
                // with its default arguments.
                isFilteredState -> analytics.sendTagShowResultFileErrorFiltered()
                else -> analytics.sendTagShowResultFileError()
            }
        },
        onNoInternetShown = { analytics.sendTagShowErrorConnection() },
        onCleanFilterClick = {
            analytics.sendTagShowResultFileErrorFilteredCleanClick()
            model.clearAllFilters()
            model.getInitialList()
        },
        onEmptyShown = { analytics.sendTagShowResultFileEmptyList() },
        onNoResultsShown = { analytics.sendTagShowResultFileNotFoundList() },
        onFilterClick = { chipType ->
            when (chipType) {
                // Each filter chip opens its own bottom sheet and sends its own tag. The show flag
                // set here is what ResultListScreenContent checks to decide which sheet to draw.
                FilterType.SORT -> {
                    model.setShowSortBottomSheet(true)
                    analytics.sendTagResultFileFilterOrderClick()
                }

                FilterType.STATUS -> {
                    model.setShowStatusBottomSheet(true)
                    analytics.sendTagResultFileFilterStatusClick()
                }

                FilterType.DOCTOR -> {
                    model.setShowDoctorBottomSheet(true)
                    analytics.sendTagResultFileFilterDoctorClick()
                }

                // In this file PROFILE is sent by the arrow icon beside the title, not by the chip
                // row.
                FilterType.PROFILE -> {
                    model.setShowChangeProfileBottomSheet(true)
                    analytics.sendTagResultFileUserClick()
                }

                else -> {
                    // The else branch serves DATE and any other FilterType not named above.
                    model.setShowDateBottomSheet(true)
                    analytics.sendTagResultFileFilterDateClick()
                }
            }
        },
        onChipSelected = { chip ->
            if (chip.type != FilterType.PROFILE) {
                // Profile picks keep the current list; every other chip type clears it before the
                // reload below.
                model.clearSuccessList()
            }

            var sort = readResultListState(resultStateHolder).sort
            var doctor = readResultListState(resultStateHolder).healthProfessionalId
            var status = readResultListState(resultStateHolder).status
            var dateInit = readResultListState(resultStateHolder).initialDate
            var dateFinal = readResultListState(resultStateHolder).endDate

            when (chip.type) {
                // The five filter values were read from the state at click time, and only the one
                // matching this chip's type is replaced. The reload therefore keeps every other
                // active filter. Example: with a sort already set and a status chip picked,
                // getInitialList gets the old sort plus the chip's parameter as status.
                FilterType.SORT -> {
                    model.updateSelectedSortChip(chip)
                    model.setShowSortBottomSheet(false)
                    sort = chip.parameter
                    analytics.sendTagResultFileFilterOrderApplyClick()
                }

                FilterType.STATUS -> {
                    model.updateSelectedStatusChip(chip)
                    model.setShowStatusBottomSheet(false)
                    status = chip.parameter
                    analytics.sendTagResultFileFilterStatusApplyClick()
                }

                FilterType.DOCTOR -> {
                    model.updateSelectedDoctorChip(chip)
                    model.setShowDoctorBottomSheet(false)
                    // The doctor filter takes the chip's id, not its parameter, as
                    // healthProfessionalId.
                    doctor = chip.id
                    analytics.sendTagResultFileFilterDoctorApplyClick()
                }

                // A profile pick changes no filter value and triggers no reload here. Contacts
                // that later arrive in contactsState are handed to the host by ResultListScreen.
                FilterType.PROFILE -> {
                    model.onChangeProfileClick(chip)
                    analytics.sendTagResultFileUserSwitchClick()
                    model.setShowChangeProfileBottomSheet(false)
                }

                else -> {
                    model.updateSelectedDateChip(chip)
                    model.setShowDateBottomSheet(false)
                    // A date chip carries the range start in parameter and the end in
                    // auxParameter. The custom range chip built in the date sheet uses the same
                    // layout.
                    dateInit = chip.parameter
                    dateFinal = chip.auxParameter
                    analytics.sendTagResultFileFilterDateApplyClick()
                }
            }

            if (chip.type != FilterType.PROFILE) {
                // All five values go to getInitialList, including the unchanged ones.
                model.getInitialList(
                    sort = sort,
                    healthProfessionalId = doctor,
                    status = status,
                    initialDate = dateInit,
                    endDate = dateFinal
                )
            }
        },
        onBottomSheetDismissed = { bottomSheetType ->
            when (bottomSheetType) {
                // Dismissing a sheet only hides it, leaving selections and the list as they are.
                // Only the profile sheet sends a tag on close.
                FilterType.SORT -> {
                    model.setShowSortBottomSheet(false)
                }

                FilterType.STATUS -> {
                    model.setShowStatusBottomSheet(false)
                }

                FilterType.DOCTOR -> {
                    model.setShowDoctorBottomSheet(false)
                }

                FilterType.PROFILE -> {
                    analytics.sendTagResultFileUserCloseClick()
                    model.setShowChangeProfileBottomSheet(false)
                }

                else -> {
                    // DATE and any other type fall to this branch.
                    model.setShowDateBottomSheet(false)
                }
            }
        },
        onFilterSectionClick = { bottomSheetType ->
            model.clearSuccessList()
            model.clearPaginatedState()

            var sort = readResultListState(resultStateHolder).sort
            var doctor = readResultListState(resultStateHolder).healthProfessionalId
            var status = readResultListState(resultStateHolder).status
            var dateInit = readResultListState(resultStateHolder).initialDate
            var dateFinal = readResultListState(resultStateHolder).endDate

            when (bottomSheetType) {
                // Clearing one filter section resets the list and paging first, then closes that
                // sheet and clears its chips. The filter values were read after the two clear
                // calls, from the state at click time.
                FilterType.SORT -> {
                    model.setShowSortBottomSheet(false)
                    model.clearSortChipStates()
                    analytics.sendTagResultFileFilterOrderCleanClick()
                }

                FilterType.STATUS -> {
                    model.setShowStatusBottomSheet(false)
                    model.clearStatusChipStates()
                    analytics.sendTagResultFileFilterStatusCleanClick()
                }

                FilterType.DOCTOR -> {
                    model.setShowDoctorBottomSheet(false)
                    model.clearDoctorChipStates()
                    analytics.sendTagResultFileFilterDoctorCleanClick()
                }

                else -> {
                    model.setShowDateBottomSheet(false)
                    model.clearDateChipStates()
                    analytics.sendTagResultFileFilterDateCleanClick()
                }
            }

            when(bottomSheetType) {
                // Only the cleared filter is set to null; the others keep their current values for
                // the reload. Example: clearing STATUS while a doctor is selected reloads with
                // that doctor and no status.
                FilterType.SORT -> sort = null
                FilterType.STATUS -> status = null
                FilterType.DOCTOR -> doctor = null
                else -> {
                    // The date range is cleared as a pair, start and end together. PROFILE would
                    // also land here, but the profile sheet passes no clear action.
                    dateInit = null
                    dateFinal = null
                }
            }

            model.getInitialList(
                sort = sort,
                healthProfessionalId = doctor,
                status = status,
                initialDate = dateInit,
                endDate = dateFinal
            )
        },
        user = model.getCurrentUser(),
        contactsState = readContactsState(contactsStateHolder),
        onChangeProfileDismiss = { },
        onChangeProfileRetry = {
            model.retryGetContactsFromUser()
            analytics.sendTagResultFileUserErrorTryClick()
        },
        onChangeProfileBack = {
            model.clearContacts()
            analytics.sendTagResultFileUserErrorCloseClick()

        },
        onRefresh = {
            model.onPullRefreshTrigger()
            analytics.sendTagShowResultFilePull()
        },
        onLoadMore = {
            scope.launch { PaginationCollector(model, resultStateHolder).emit(true) }
        },
        onInitialListRendered = {
            if (listTagPending.value) {
                // listTagPending is remembered in ResultListScreen, so it outlives this branch.
                // The list tag therefore goes out only once, even when the list is shown again
                // after an error or a filter change.
                analytics.sendTagShowResultFileList()
                listTagPending.value = false
            }
        }
    )
}

/**
 * Picks exactly one body in this order: first-load shimmer, empty, generic error, no internet,
 * then the refreshable list. The first matching condition wins. Bottom sheets, the contacts
 * spinner and the contacts error modal are placed after the column in the same Box, so they come
 * after whichever body was chosen.
 */
@Composable
private fun ResultListScreenContent(
    modifier: Modifier = Modifier,
    state: ResultListState,
    listState: LazyListState,
    chipsState: ResultListChipsState,
    onRecordClick: (MedicalRecord) -> Unit,
    onCleanFilterClick: (Boolean) -> Unit,
    onErrorShown: (Boolean) -> Unit,
    onNoInternetShown: () -> Unit,
    onRetry: (Boolean) -> Unit,
    onEmptyShown: () -> Unit,
    onNoResultsShown: () -> Unit,
    onFilterClick: (FilterType) -> Unit,
    onChipSelected: (ChipData) -> Unit,
    onBottomSheetDismissed: (FilterType) -> Unit,
    onFilterSectionClick: (FilterType) -> Unit,
    user: IdentityUser?,
    contactsState: ContactsState,
    onChangeProfileDismiss: () -> Unit,
    onChangeProfileRetry: () -> Unit,
    onChangeProfileBack: () -> Unit,
    onRefresh: () -> Unit,
    onLoadMore: () -> Unit,
    onInitialListRendered: () -> Unit
) {
    Box(
        modifier = modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                modifier = Modifier.padding(start = 24.dp, end = 24.dp, top = 32.dp, bottom = 8.dp),
                text = stringResource(R.string.result_list_screen_title),
                color = colorResource(R.color.neutralSecondary),
                style = headline01,
            )
            Row (
                modifier = Modifier.padding(bottom = 32.dp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ){
                // Shows "de " followed by the current user's formatted first name. With no user or
                // no name only the prefix remains.
                Text(
                    modifier = Modifier.padding(start = 24.dp, end = 8.dp),
                    text = "de ${user?.fullName?.getFirstName()?.toFormatName().orEmpty()}",
                    color = colorResource(R.color.neutralSecondary),
                    style = headline05,
                )
                // The switch arrow appears only when there is more than one profile to choose
                // from; a null option list counts as zero.
                if ((chipsState.profileOptions?.size ?:0) > 1) {
                    Icon(
                        painter = painterResource(R.drawable.ic_arrow_down_results),
                        contentDescription = stringResource(R.string.result_list_screen_title_change_profile_bottom_sheet),
                        tint = colorResource(R.color.neutralSecondary),
                        modifier = Modifier
                            .size(16.dp)
                            .clickable {
                                onFilterClick(FilterType.PROFILE)
                            },
                    )
                }
            }

            // Each chip shows the selected chip of its filter, or a default label chip when none
            // is selected.
            SectionFilters(
                modifier = modifier,
                onFilterClick = onFilterClick,
                state = state,
                sortChip = chipsState.selectedSortChip,
                statusChip = chipsState.selectedStatusChip,
                doctorChip = chipsState.selectedDoctorChip,
                dateChip = chipsState.selectedDateChip
            )
            val records = state.success?.medicalRecords
            // String filters count as absent when null or blank, while the doctor filter counts as
            // absent only when null. Example: status "" with every other value null gives
            // hasFilters false.
            val hasNoFilters = state.status.isNullOrBlank() &&
                    state.sort.isNullOrBlank() &&
                    state.healthProfessionalId == null &&
                    state.initialDate.isNullOrBlank() &&
                    state.endDate.isNullOrBlank()
            val hasFilters = !hasNoFilters
            // The shimmer replaces the body only while loading with no records yet. While a later
            // page loads, existing records skip this branch and the list stays visible. It shows
            // one title placeholder and three card placeholders.
            if(state.isLoading && (state.success == null || records == null || records?.isEmpty() == true)){
                    LazyColumn(modifier = Modifier.fillMaxSize()) {
                        item { ResultTitleShimmer() }
                        items(3) {
                            ResultCardShimmer(isLoading = true)
                        }
                    }
            } else if (state.isEmptyList) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ){
                    // An empty list without filters is shown as the plain empty state. With
                    // filters it means the filters matched nothing, which gets its own screen and
                    // tag.
                    if (!hasFilters) {
                        // Sent once each time this branch enters composition.
                        LaunchedEffect(Unit) { onEmptyShown() }
                        EmptyScreen(
                            text = stringResource(R.string.result_list_screen_title_empty),
                            image = painterResource(R.drawable.ic_results_not_found))
                    } else {
                        LaunchedEffect(Unit) { onNoResultsShown() }
                        NoResultsScreen(
                            image = painterResource(R.drawable.ic_no_results)
                        )
                    }
                }
            }
            else if (state.error == ErrorResultListState.Error) {
                // Also sent once when the error branch is shown, or when the filter state changes,
                // reporting whether filters are active.
                LaunchedEffect(hasFilters) { onErrorShown(hasFilters) }
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ){
                    // The clean filter button is offered only while filters are active; the try
                    // again button is always present.
                    GenericErrorScreen(
                        primaryButtonTextRes = if (hasFilters) R.string.clean_filter else null,
                        secondaryButtonTextRes = R.string.result_list_screen_title_try_again,
                        imageRes = R.drawable.ic_results_generic_error,
                        messageRes = R.string.result_list_screen_title_error,
                        onPrimaryClick = { onCleanFilterClick(hasFilters) },
                        onSecondaryClick = { onRetry(hasFilters) }
                    )
                }
            }  else if (state.error == ErrorResultListState.NoInternet) {
                // The no-internet body differs from the generic error only by its title and
                // message. The filter chips check the same error value and are disabled while it
                // is shown.
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ){
                    // Like the other "shown" callbacks, this fires once each time no-internet is
                    // displayed.
                    LaunchedEffect(Unit) { onNoInternetShown() }
                    GenericErrorScreen(
                        primaryButtonTextRes = if (hasFilters) R.string.clean_filter else null,
                        secondaryButtonTextRes = R.string.result_list_screen_title_try_again,
                        imageRes = R.drawable.ic_results_generic_error,
                        titleRes = R.string.result_list_screen_message_connection_modal,
                        messageRes = R.string.result_list_screen_title_error_sorry,
                        onPrimaryClick = { onCleanFilterClick(hasFilters) },
                        onSecondaryClick = { onRetry(hasFilters) }
                    )
                }
            }
            else {
                // Reached when no other branch matched, including a load in progress that already
                // has records. Pulling to refresh calls onRefresh, and the indicator follows
                // state.isRefreshing.
                PullToRefresh(
                    refreshing = state.isRefreshing,
                    onRefresh = { onRefresh() },
                ) {
                    // Fires each time this branch enters composition; the caller guards the tag so
                    // it is sent only once.
                    LaunchedEffect(Unit) { onInitialListRendered() }
                    ResultListContent(
                        state = state,
                        onLoadMore = onLoadMore,
                        onRecordClick = onRecordClick,
                        listState = listState
                    )
                }
            }

        }

        // Each sheet is composed while its show flag is true, and null options are drawn as an
        // empty list. The profile sheet has no clear action.
        if (chipsState.showProfileBottomSheet) {
            RadioSelectBottomSheet(
                title = stringResource(R.string.result_list_screen_title_change_profile_bottom_sheet),
                options = chipsState.profileOptions ?: emptyList(),
                onOptionSelected = onChipSelected,
                onDismissRequest = { onBottomSheetDismissed(FilterType.PROFILE) },
                onClearClick = null
            )
        }
        // Picking an option goes through onChipSelected, and the clear action through
        // onFilterSectionClick with the sheet's type.
        if (chipsState.showSortBottomSheet) {
            RadioSelectBottomSheet(
                title = stringResource(R.string.sort_by),
                options = chipsState.sortOptions ?: emptyList(),
                onOptionSelected = onChipSelected,
                onDismissRequest = { onBottomSheetDismissed(FilterType.SORT) },
                onClearClick = { onFilterSectionClick(FilterType.SORT) },
            )
        }
        if (chipsState.showDoctorBottomSheet) {
            // The doctor sheet is given height 0.5f; the other sheets leave that argument at the
            // component's default.
            RadioSelectBottomSheet(
                height = 0.5f,
                title = stringResource(R.string.sort_by_doctor),
                options = chipsState.doctorOptions ?: emptyList(),
                onOptionSelected = onChipSelected,
                onDismissRequest = { onBottomSheetDismissed(FilterType.DOCTOR) },
                onClearClick = { onFilterSectionClick(FilterType.DOCTOR) },
            )
        }
        if (chipsState.showStatusBottomSheet) {
            RadioSelectBottomSheet(
                title = stringResource(R.string.sort_by_status),
                options = chipsState.statusOptions ?: emptyList(),
                onOptionSelected = onChipSelected,
                onDismissRequest = { onBottomSheetDismissed(FilterType.STATUS) },
                onClearClick = { onFilterSectionClick(FilterType.STATUS) },
            )
        }
        if (chipsState.showDateBottomSheet) {
            // A preset date chip clears the custom range fields
            val customSelected = chipsState.dateOptions?.any { it.selected } == true
            // Example: if any date option is selected, both fields get empty strings; otherwise
            // they show the state's current range, and a null side is passed as an empty string
            // below.
            val (customInitialDate, customEndDate) =  if (customSelected)
                Pair("", "")
            else
                Pair(state.initialDate, state.endDate)
            // A custom range becomes a DATE chip with id -1, the formatted range as its text, the
            // start in parameter and the end in auxParameter. It goes through onChipSelected like
            // a preset, whose else branch copies both values into the reload.
            DateSelectBottomSheet(
                options = chipsState.dateOptions ?: emptyList(),
                onDismissRequest = { onBottomSheetDismissed(FilterType.DATE) },
                onFilterChipDate = onChipSelected,
                initialDate = customInitialDate ?: "",
                endDate = customEndDate ?: "",
                onFilterFieldDate = { initialDate, endDate ->
                    val formattedRange = initialDate.orEmpty().formatDateRangeWith(endDate.orEmpty())
                    val customChip = ChipData(
                        id = -1,
                        text = formattedRange,
                        selected = true,
                        type = FilterType.DATE,
                        parameter = initialDate,
                        auxParameter = endDate
                    )
                    onChipSelected(customChip)
                },
                onClearFilters = {
                    onFilterSectionClick(FilterType.DATE)
                }
            )
        }

        // While contacts load, a 56 dp spinner is drawn centred after the body, so it sits above
        // it.
        if (contactsState.circleLoading) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(56.dp),
                    color = colorResource(R.color.primaryPure)
                )
            }
        }
        // On a contacts error a modal offers a retry, which asks the model for the contacts again,
        // and a back action, which clears the contacts state. Each action sends its own tag.
        if (contactsState.error) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                GenericModal(
                    show = true,
                    onDismiss = { onChangeProfileDismiss() },
                    primaryButtonText = R.string.result_list_screen_try_again_change_profile_modal,
                    onPrimaryClick = { onChangeProfileRetry() },
                    secondaryButtonText = R.string.result_list_screen_back_change_profile_modal,
                    onSecondaryClick = { onChangeProfileBack() },
                    iconRes = null,
                    messageRes = R.string.result_list_screen_message_change_profile_modal,
                    titleRes = R.string.result_list_screen_title_error_sorry
                )
            }
        }
    }

}

// Horizontal row of filter chips for sort, period, status and doctor.
@Composable
internal fun SectionFilters(
    modifier: Modifier = Modifier,
    sortChip: ChipData?,
    statusChip: ChipData?,
    doctorChip: ChipData?,
    dateChip: ChipData?,
    onFilterClick: (FilterType) -> Unit,
    state: ResultListState
) {
    // Every chip is disabled while the error is NoInternet and enabled otherwise, including during
    // the generic error.
    LazyRow(
        modifier = modifier.padding(start = 24.dp),
    ) {
        item {
            // Without a selected sort chip, a placeholder with id 1 and parameter dataAbertura is
            // shown. The click sends the selected chip's type, or SORT for the placeholder.
            FilterChipItem(
                chip = sortChip ?: ChipData(
                    id = 1,
                    text = "Ordenar por",
                    type = FilterType.SORT,
                    parameter = "dataAbertura"
                ),
                onClick = { onFilterClick(sortChip?.type ?: FilterType.SORT) },
                enabled = state.error != ErrorResultListState.NoInternet,
                icon = Icons.Filled.KeyboardArrowDown
            )
        }
        item {
            // The date, status and doctor placeholders (ids 2, 3 and 4) set no parameter, and
            // their clicks always send their fixed type.
            FilterChipItem(
                chip = dateChip ?: ChipData(
                    id = 2,
                    text = "Período",
                    type = FilterType.DATE
                ),
                onClick = { onFilterClick(FilterType.DATE) },
                enabled = state.error != ErrorResultListState.NoInternet,
                icon = Icons.Filled.KeyboardArrowDown
            )
        }
        item {
            FilterChipItem(
                chip = statusChip ?: ChipData(
                    id = 3,
                    text = "Situação",
                    type = FilterType.STATUS
                ),
                onClick = { onFilterClick(FilterType.STATUS) },
                enabled = state.error != ErrorResultListState.NoInternet,
                icon = Icons.Filled.KeyboardArrowDown
            )
        }
        item {
            FilterChipItem(
                chip = doctorChip ?: ChipData(
                    id = 4,
                    text = "Médico",
                    type = FilterType.DOCTOR
                ),
                onClick = { onFilterClick(FilterType.DOCTOR) },
                enabled = state.error != ErrorResultListState.NoInternet,
                icon = Icons.Filled.KeyboardArrowDown
            )
        }
    }
}

// Lists the medical records with a year header before each new year and a
// loading shimmer at the end while more pages can be loaded.
@Composable
fun SectionTitleWithCardListPaginated(
    modifier: Modifier = Modifier,
    listState: LazyListState,
    state: ResultListState,
    onResultCardClick: (index: Int, record: MedicalRecord) -> Unit
) {
    // Built only from state.success; with no success data the column has no items.
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        state = listState
    ) {
        state.success?.let { successState ->
            var previousYear = ""
            successState.medicalRecords.forEachIndexed { index, item ->
                val yearResult = getYearString(item.openDate)
                if (previousYear != yearResult) {
                    previousYear = yearResult
                    // The item lambda runs later, so it captures this val rather than
                    // previousYear, which keeps being reassigned.
                    val year = yearResult
                    // The header key adds the index and record id of the first record under that
                    // header, so it stays unique even if the same year header appears twice.
                    item(key = "year_${year}_${index}_${item.medicalRecordId}") {
                        Text(
                            text = year,
                            modifier = modifier.padding(horizontal = 24.dp, vertical = 16.dp),
                            color = colorResource(id = R.color.neutralSecondary),
                            style = subtitle02
                        )
                    }
                }
                // Card keys include the index, so two records with the same medicalRecordId at
                // different positions do not produce duplicate keys.
                item(key = "result_${index}_${item.medicalRecordId}") {
                    ResultCard(item) { onResultCardClick(index, item) }
                }
            }
            // The trailing shimmer is one extra item and counts toward totalItemsCount in the
            // load-more check. It appears only while more pages remain and at least one record is
            // shown.
            if (state.hasMore && successState.medicalRecords.isNotEmpty()) {
                item {
                    Spacer(modifier = modifier.height(16.dp))
                    ResultCardShimmer(isLoading = true)
                }
            }
        }
    }
}

/**
 * Splits openDate into day and month for the calendar box and makes the whole card the click
 * target.
 */
@Composable
fun ResultCard(medicalRecord: MedicalRecord, onResultCardClick: () -> Unit) {
    val (day, month) = medicalRecord.openDate.formatForCalendar()

    Card(
        onClick = { onResultCardClick() },
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 8.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = colorResource(id = R.color.neutralBack)
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        ResultCardContent(medicalRecord, day, month)
    }
}

/**
 * Lays out the calendar box, status line, requester and brand in one row; the middle column takes
 * the remaining width through its weight.
 */
@Composable
private fun ColumnScope.ResultCardContent(
    medicalRecord: MedicalRecord,
    day: String,
    month: String
) {
    Row(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Locale.ROOT keeps the lowercasing independent of the device language before
        // StatusColor.fromStatus matches the name.
        val status = medicalRecord.status.statusName.lowercase(Locale.ROOT)
        val statusColor = StatusColor.fromStatus(status)

        // A status without a colour gives null, which drops both the calendar box and the status
        // line. The requester, brand and arrow are still shown.
        statusColor?.let {
            // Dots are removed from the month text before it is displayed.
            CalendarBox(
                day = day,
                month = month.replace(".", ""),
                backgroundColorRes = it.backgroundColorRes,
                dayColorRes = it.dayColorRes,
                monthlyColorRes = it.monthlyColorRes
            )
        }

        Spacer(modifier = Modifier.width(8.dp))

        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            if (statusColor != null) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Shown only when both the available and the total exam counts are known
                    val examText = medicalRecord.status.availableExams?.let { available ->
                        medicalRecord.status.totalExams?.let { total -> " ($available de $total)" } ?: ""
                    } ?: ""

                    Text(
                        modifier = Modifier.weight(1f),
                        text = statusColor.text,
                        color = colorResource(id = statusColor.dayColorRes),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = subtitle02
                    )

                    // Example: 2 available of 5 total shows " (2 de 5)" after the status text; a
                    // missing count leaves it out.
                    if (examText.isNotEmpty()) {
                        Text(
                            text = examText,
                            color = colorResource(id = statusColor.dayColorRes),
                            style = subtitle02
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = "Solicitado por:",
                color = colorResource(id = R.color.neutralSecondary),
                style = body01
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The requester name appears only when both the professional and the name are
                    // present; otherwise the box stays empty but keeps its weighted width.
                    medicalRecord.healthProfessionals?.name?.toFormatName()?.let {
                        Text(
                            text = it,
                            color = colorResource(id = R.color.neutralSecondary),
                            style = body01,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }

                // Example: a quantity of 3 shows "(+3)"; zero or null shows nothing.
                medicalRecord.healthProfessionals?.quantity?.let { quantity ->
                    if (quantity > 0) {
                        Text(
                            modifier = Modifier.padding(start = 4.dp),
                            text = "(+$quantity)",
                            color = colorResource(id = R.color.neutralSecondary),
                            style = body01,
                            maxLines = 1
                        )
                    }
                }
            }
        }

        Spacer(modifier = Modifier.width(8.dp))
        // A brand with no icon shows no image, but the spacers around it stay.
        BrandIcon.getIcon(medicalRecord.brand.id)?.let {
            Image(painter = painterResource(id = it), contentDescription = null)
        }

        Spacer(modifier = Modifier.width(12.dp))
        Icon(
            painter = painterResource(id = R.drawable.ic_arrow_right),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = colorResource(id = R.color.primaryPure)
        )
    }
}

// Shimmer placeholder shown in place of the result title.
@Composable
fun ResultTitleShimmer(modifier: Modifier = Modifier) {
    // A fixed 40 by 16 dp placeholder, shown above the three card placeholders during the first
    // load.
    Box(
        modifier =
        modifier
            .padding(horizontal = 24.dp, vertical = 12.dp)
            .height(16.dp)
            .width(40.dp)
            .clip(RoundedCornerShape(12.dp))
            .shimmerEffect(
                isLoading = true,
                shimmerColors = listOf<Color>(
                    colorResource(id = R.color.neutralBack).copy(alpha = 0.6f),
                    colorResource(id = R.color.neutralBack).copy(alpha = 0.2f),
                    colorResource(id = R.color.neutralBack).copy(alpha = 0.6f)
                )
            )
    )
}

// Shimmer placeholder shaped like a result card.
@Composable
fun ResultCardShimmer(isLoading: Boolean, modifier: Modifier = Modifier) {
    // One colour list is passed to every block below, so all placeholder blocks shimmer with the
    // same colours. isLoading is forwarded to each block's shimmerEffect.
    val shimmerColors = listOf(
        colorResource(R.color.neutralBack).copy(alpha = 0.6f),
        colorResource(R.color.neutralBack).copy(alpha = 0.2f),
        colorResource(R.color.neutralBack).copy(alpha = 0.6f),
    )
    // A transparent card with a 1 dp border. Its blocks roughly follow ResultCard: a 48 dp square
    // where the calendar box sits, two text lines, then two 24 dp circles.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 8.dp)
            .background(colorResource(R.color.transparent))
            .clip(shape = RoundedCornerShape(12.dp)),
        colors = CardDefaults.cardColors(containerColor = colorResource(R.color.transparent)),
        border = BorderStroke(1.dp, colorResource(R.color.neutralBack))
    ) {
        Row(
            modifier = modifier.padding(horizontal = 16.dp, vertical = 24.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = modifier
                    .size(48.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .shimmerEffect(isLoading, shimmerColors = shimmerColors)
            )
            Spacer(modifier = modifier.width(8.dp))
            Column(
                modifier = modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        modifier = modifier
                            .height(16.dp)
                            .weight(1f)
                            .clip(RoundedCornerShape(4.dp))
                            .shimmerEffect(isLoading, shimmerColors = shimmerColors)
                    )
                }
                Spacer(modifier = modifier.height(8.dp))
                Row(
                    modifier = modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        modifier = modifier
                            .height(14.dp)
                            .width(120.dp)
                            .clip(RoundedCornerShape(4.dp))
                            .shimmerEffect(isLoading, shimmerColors = shimmerColors)
                    )
                }
            }
            Spacer(modifier = modifier.width(12.dp))
            Box(
                modifier = modifier
                    .size(24.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .shimmerEffect(isLoading, shimmerColors = shimmerColors)
            )
            Spacer(modifier = modifier.width(12.dp))
            Box(
                modifier = modifier
                    .size(24.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .shimmerEffect(isLoading, shimmerColors = shimmerColors)
            )
        }
    }
}

/**
 * These helpers return the holder's value at call time. Inside event lambdas that is the state
 * when the event fires, not when the lambda was composed. readResultListState is public, while the
 * other two are private to this file.
 */
fun readResultListState(state: State<ResultListState>) = state.value
private fun readResultListChipsState(state: State<ResultListChipsState>) = state.value

private fun readContactsState(state: State<ContactsState>) = state.value
