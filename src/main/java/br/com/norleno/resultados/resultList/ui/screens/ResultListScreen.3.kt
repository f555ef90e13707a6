package br.com.norleno.resultados.resultList.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import br.com.norleno.core.utils.getFirstName
import br.com.norleno.login.domain.response.IdentityUser
import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.appstyle.headline01
import br.com.norleno.resultados.commons.appstyle.headline05
import br.com.norleno.resultados.commons.components.RadioSelectBottomSheet
import br.com.norleno.resultados.commons.extensions.formatDateRangeWith
import br.com.norleno.resultados.commons.extensions.toFormatName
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

/**
 * Stateless body of the result list. The main area shows exactly one branch, checked in this
 * order: first-load skeleton, empty, generic error, no internet, then the list. Bottom sheets and
 * profile-change overlays are stacked on top afterwards.
 */
@Composable
private fun ResultListScreenContent(
    modifier: Modifier = Modifier,
    state: ResultListState,
    listState: LazyListState,
    chipsState: ResultListChipsState,
    onRecordClick: (MedicalRecord) -> Unit,
    onCleanFilterClick: (Boolean) -> Unit,
    onFiltersChanged: (Boolean) -> Unit,
    onNoInternetShown: () -> Unit,
    onRetry: () -> Unit,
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
    onLoadMore: () -> Unit
) {
    // A Box rather than a Column so that the sheets, spinner and modal drawn after the Column
    // overlay the content instead of being laid out below it.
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
                Text(
                    modifier = Modifier.padding(start = 24.dp, end = 8.dp),
                    text = "de ${user?.fullName?.getFirstName()?.toFormatName()}",
                    color = colorResource(R.color.neutralSecondary),
                    style = headline05,
                )
                // The arrow for switching profile appears only when there is more than one profile
                // option. A null list counts as zero, so no arrow is shown.
                if ((chipsState.profileOptions?.size ?:0) > 1) {
                    Icon(
                        painter = painterResource(R.drawable.ic_arrow_down_results),
                        contentDescription = null,
                        tint = colorResource(R.color.neutralSecondary),
                        modifier = Modifier
                            .size(16.dp)
                            .clickable {
                                onFilterClick(FilterType.PROFILE)
                            },
                    )
                }
            }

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
            // Blank strings count as "no filter" for status, sort and dates, but the professional
            // id only counts when it is null.
            val hasNoFilters = state.status.isNullOrBlank() &&
                    state.sort.isNullOrBlank() &&
                    state.healthProfessionalId == null &&
                    state.initialDate.isNullOrBlank() &&
                    state.endDate.isNullOrBlank()
            val hasFilters = !hasNoFilters
            // The skeleton appears only while loading with no records yet. A reload or next-page
            // load over an existing list keeps the list visible. This check comes first, so empty
            // and error states stay hidden during the first load.
            if(state.isLoading && (state.success == null || records == null || records?.isEmpty() == true)){
                    LazyColumn(modifier = Modifier.fillMaxSize()) {
                        item { ResultListSkeletonShimmerHeader() }
                        // Three placeholder cards below the skeleton header.
                        items(3) { index ->
                            ResultCardSkeletonShimmer(
                                index.minus(1) == 0,
                                index.minus(1) == 2
                            )
                        }
                    }
            } else if (state.isEmptyList) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ){
                    // With no filters active, the plain empty screen is shown. With filters, the
                    // "no results" screen is shown instead, because the emptiness may come from
                    // the filters.
                    if (!hasFilters) {
                        // Called during composition, so it runs again on every recomposition of
                        // this branch. The receiver must tolerate repeated calls.
                        onEmptyShown()
                        EmptyScreen(
                            textTitle = stringResource(R.string.result_list_screen_title_empty),
                            image = painterResource(R.drawable.ic_results_not_found))
                    } else {
                        onNoResultsShown()
                        NoResultsScreen(
                            image = painterResource(R.drawable.ic_no_results)
                        )
                    }
                }
            }
            else if (state.error == ErrorResultListState.Error) {
                // Also runs on each recomposition of the error branch, reporting whether filters
                // are active.
                onFiltersChanged(hasFilters)
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ){
                    // The clean-filter button is offered only when filters are active. Retry is
                    // always available.
                    GenericErrorScreen(
                        buttonText = if (hasFilters) R.string.clean_filter else null,
                        bodyText = R.string.result_list_screen_title_try_again,
                        image = R.drawable.ic_results_generic_error,
                        errorTitle = R.string.result_list_screen_title_error,
                        onActionButtonClick = { onCleanFilterClick(hasFilters) },
                        onOutlineButtonClick = {onRetry()}
                    )
                }
            }  else if (state.error == ErrorResultListState.NoInternet) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ){
                    // Like the other "shown" callbacks, this fires on every recomposition while
                    // no-internet is displayed.
                    onNoInternetShown()
                    GenericErrorScreen(
                        buttonText = if (hasFilters) R.string.clean_filter else null,
                        bodyText = R.string.result_list_screen_title_try_again,
                        image = R.drawable.ic_results_generic_error,
                        errorTitle = R.string.result_list_screen_message_connection_modal,
                        errorSubtitle = R.string.result_list_screen_title_error_sorry,
                        onActionButtonClick = { onCleanFilterClick(hasFilters) },
                        onOutlineButtonClick = {onRetry()}
                    )
                }
            }
            else {
                // Pull-to-refresh wraps only the list branch. The skeleton, empty and error
                // screens cannot be refreshed by pulling.
                PullToRefresh(
                    isRefreshing = state.isRefreshing,
                    onRefresh = { onRefresh() },
                ) {
                    ResultListContent(
                        state = state,
                        onLoadMore = onLoadMore,
                        onRecordClick = onRecordClick,
                        listState = listState
                    )
                }
            }

        }

        // Each sheet has its own flag, so several sheets could be shown at once if more than one
        // flag is set. The profile sheet has no sub-menu navigation, unlike the others.
        if (chipsState.showProfileBottomSheet) {
            RadioSelectBottomSheet(
                title = stringResource(R.string.result_list_screen_title_change_profile_bottom_sheet),
                options = chipsState.profileOptions ?: emptyList(),
                onOptionSelected = onChipSelected,
                onDismiss = { onBottomSheetDismissed(FilterType.PROFILE) },
                onNavigateToSubMenu = null
            )
        }
        if (chipsState.showSortBottomSheet) {
            RadioSelectBottomSheet(
                title = stringResource(R.string.sort_by),
                options = chipsState.sortOptions ?: emptyList(),
                onOptionSelected = onChipSelected,
                onDismiss = { onBottomSheetDismissed(FilterType.SORT) },
                onNavigateToSubMenu = { onFilterSectionClick(FilterType.SORT) },
            )
        }
        // The doctor sheet is the only one given a height of 0.5f. The others use the component's
        // default.
        if (chipsState.showDoctorBottomSheet) {
            RadioSelectBottomSheet(
                height = 0.5f,
                title = stringResource(R.string.sort_by_doctor),
                options = chipsState.doctorOptions ?: emptyList(),
                onOptionSelected = onChipSelected,
                onDismiss = { onBottomSheetDismissed(FilterType.DOCTOR) },
                onNavigateToSubMenu = { onFilterSectionClick(FilterType.DOCTOR) },
            )
        }
        if (chipsState.showStatusBottomSheet) {
            RadioSelectBottomSheet(
                title = stringResource(R.string.sort_by_status),
                options = chipsState.statusOptions ?: emptyList(),
                onOptionSelected = onChipSelected,
                onDismiss = { onBottomSheetDismissed(FilterType.STATUS) },
                onNavigateToSubMenu = { onFilterSectionClick(FilterType.STATUS) },
            )
        }
        if (chipsState.showDateBottomSheet) {
            // A preset date chip clears the custom range fields
            val customSelected = chipsState.dateOptions?.any { it.selected } == true
            // When no preset is selected, the current state range (which may be null) pre-fills
            // the custom fields. Nulls are turned into empty strings when passed to the sheet.
            val (customInitialDate, customEndDate) =  if (customSelected)
                Pair("", "")
            else
                Pair(state.initialDate, state.endDate)
            // A custom range reaches the caller through the same onChipSelected as preset chips.
            // It is wrapped in a selected DATE chip with id -1, the formatted range as its label,
            // and the raw dates in minDateString/maxDateString.
            DateSelectBottomSheet(
                options = chipsState.dateOptions ?: emptyList(),
                onDismiss = { onBottomSheetDismissed(FilterType.DATE) },
                onOptionSelected = onChipSelected,
                initialDateString = customInitialDate ?: "",
                endDateString = customEndDate ?: "",
                onCustomDateSelected = { initialDate, endDate ->
                    val formattedRange = initialDate.formatDateRangeWith(endDate)
                    val customChip = ChipData(
                        id = -1,
                        label = formattedRange,
                        selected = true,
                        type = FilterType.DATE,
                        minDateString = initialDate,
                        maxDateString = endDate
                    )
                    onChipSelected(customChip)
                },
                onNavigateToSubMenu = {
                    onFilterSectionClick(FilterType.DATE)
                }
            )
        }

        // The spinner and the modal are drawn after the sheets, so they appear above everything
        // else in the Box.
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
        if (contactsState.error) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // The modal offers three ways out: retry the profile change, go back, or
                // close/dismiss. Each goes to its own callback.
                GenericModal(
                    closeButton = true,
                    primaryButtonText = R.string.result_list_screen_try_again_change_profile_modal,
                    primaryButtonClicked = { onChangeProfileRetry() },
                    linkClick = R.string.result_list_screen_back_change_profile_modal,
                    linkText = null,
                    linkAction = { onChangeProfileBack() },
                    bodyText = R.string.result_list_screen_message_change_profile_modal,
                    headerText = R.string.result_list_screen_title_error_sorry,
                    dismissClick = { onChangeProfileDismiss() }
                )
            }
        }
    }

}
