package br.com.norleno.resultados.resultList.ui.screens

import android.net.Uri
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import br.com.norleno.resultados.core.analytics.ResultListAnalytics
import br.com.norleno.resultados.resultList.domain.models.FilterType
import br.com.norleno.resultados.resultList.ui.states.ContactsState
import br.com.norleno.resultados.resultList.ui.states.ResultListChipsState
import br.com.norleno.resultados.resultList.ui.states.ResultListState
import br.com.norleno.resultados.resultList.ui.viewModel.ResultListViewModel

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
    // The list item handler URI-encodes openDate because Uri.encode escapes '/' and other reserved
    // characters, so a date like "01/02/2024" stays one route segment and the route keeps exactly
    // three arguments after "exams_results".
    ResultListScreenContent(
        modifier = Modifier.padding(innerPadding),
        resultState = resultListValue(resultStateHolder),
        listState = listState,
        chipsState = chipsValue(chipsStateHolder),
        onListItemClick = { result ->
            analytics.sendTagResultFileListItemClick()
            val encodedDate = Uri.encode(result.openDate)
            controller.navigate(
                "exams_results/${result.medicalRecordId}/$encodedDate/${result.brand.id}"
            )
        },
        onRetryErrorClick = { isFilteredState ->
            when {
                // The retry tag depends on whether filters were active, but the same retryList
                // call runs either way.
                isFilteredState -> analytics.sendTagResultFileErrorFilteredTryClick()
                else -> analytics.sendTagResultFileErrorTryClick()
            }
            model.retryList()
        },
        onErrorAppear = { isFilteredState ->
            when {
                // Error display tags are split the same way between filtered and unfiltered
                // states.
                isFilteredState -> analytics.sendTagShowResultFileErrorFiltered()
                else -> analytics.sendTagShowResultFileError()
            }
        },
        onConnectionErrorAppear = { analytics.sendTagShowErrorConnection() },
        onCleanFilterClick = {
            analytics.sendTagShowResultFileErrorFilteredCleanClick()
            model.clearAllFilters()
            model.getInitialList()
        },
        onEmptyAppear = { analytics.sendTagShowResultFileEmptyList() },
        onErrorNotFoundAppear = { analytics.sendTagShowResultFileNotFoundList() },
        onFilterChipClick = { chipType ->
            when (chipType) {
                FilterType.SORT -> {
                    model.showSortBottomSheet = true
                    analytics.sendTagResultFileFilterOrderClick()
                }

                FilterType.STATUS -> {
                    model.showStatusBottomSheet = true
                    analytics.sendTagResultFileFilterStatusClick()
                }

                FilterType.DOCTOR -> {
                    model.showDoctorBottomSheet = true
                    analytics.sendTagResultFileFilterDoctorClick()
                }

                FilterType.PROFILE -> {
                    model.showChangeProfileBottomSheet = true
                    analytics.sendTagResultFileUserClick()
                }

                else -> {
                    model.showDateBottomSheet = true
                    analytics.sendTagResultFileFilterDateClick()
                }
            }
        },
        onApplyFilterChipClick = { chip ->
            if (chip.type != FilterType.PROFILE) {
                // A profile switch keeps the current list, since it goes through
                // onChangeProfileClick and never reaches the getInitialList call below.
                model.clearSuccessList()
            }

            var sort = resultListValue(resultStateHolder).sort
            var doctor = resultListValue(resultStateHolder).healthProfessionalId
            var status = resultListValue(resultStateHolder).status
            var dateInit = resultListValue(resultStateHolder).initialDate
            var dateFinal = resultListValue(resultStateHolder).endDate

            when (chip.type) {
                FilterType.SORT -> {
                    model.updateSelectedSortChip(chip)
                    model.showSortBottomSheet = false
                    sort = chip.parameter
                    analytics.sendTagResultFileFilterOrderApplyClick()
                }

                FilterType.STATUS -> {
                    model.updateSelectedStatusChip(chip)
                    model.showStatusBottomSheet = false
                    status = chip.parameter
                    analytics.sendTagResultFileFilterStatusApplyClick()
                }

                FilterType.DOCTOR -> {
                    model.updateSelectedDoctorChip(chip)
                    model.showDoctorBottomSheet = false
                    // The doctor filter takes chip.id, while sort and status take chip.parameter.
                    doctor = chip.id
                    analytics.sendTagResultFileFilterDoctorApplyClick()
                }

                // Unlike the other branches, the analytics tag is sent before the sheet is closed.
                // No filter field is updated here.
                FilterType.PROFILE -> {
                    model.onChangeProfileClick(chip)
                    analytics.sendTagResultFileUserSwitchClick()
                    model.showChangeProfileBottomSheet = false
                }

                else -> {
                    model.updateSelectedDateChip(chip)
                    model.showDateBottomSheet = false
                    // A date chip carries a range, with the start in parameter and the end in
                    // auxParameter.
                    dateInit = chip.parameter
                    dateFinal = chip.auxParameter
                    analytics.sendTagResultFileFilterDateApplyClick()
                }
            }

            if (chip.type != FilterType.PROFILE) {
                // Only the field of the applied chip was replaced above, and every other filter
                // keeps its current state value, so applying one filter keeps the others.
                model.getInitialList(
                    sort = sort,
                    doctor = doctor,
                    status = status,
                    dateInit = dateInit,
                    dateFinal = dateFinal
                )
            }
        },
        onBottomSheetDismiss = { bottomSheetType ->
            when (bottomSheetType) {
                FilterType.SORT -> {
                    model.showSortBottomSheet = false
                }

                FilterType.STATUS -> {
                    model.showStatusBottomSheet = false
                }

                FilterType.DOCTOR -> {
                    model.showDoctorBottomSheet = false
                }

                FilterType.PROFILE -> {
                    // Closing the profile sheet is the only dismissal that sends an analytics tag.
                    analytics.sendTagResultFileUserCloseClick()
                    model.showChangeProfileBottomSheet = false
                }

                else -> {
                    model.showDateBottomSheet = false
                }
            }
        },
        onBottomSheetCleanFilterClick = { bottomSheetType ->
            model.clearSuccessList()
            model.clearPaginatedState()

            var sort = resultListValue(resultStateHolder).sort
            var doctor = resultListValue(resultStateHolder).healthProfessionalId
            var status = resultListValue(resultStateHolder).status
            var dateInit = resultListValue(resultStateHolder).initialDate
            var dateFinal = resultListValue(resultStateHolder).endDate

            when (bottomSheetType) {
                // Cleaning a filter resets both the success list and the pagination before the
                // reload, so the first page is fetched again.
                FilterType.SORT -> {
                    model.showSortBottomSheet = false
                    model.clearSortChipStates()
                    analytics.sendTagResultFileFilterOrderCleanClick()
                }

                FilterType.STATUS -> {
                    model.showStatusBottomSheet = false
                    model.clearStatusChipStates()
                    analytics.sendTagResultFileFilterStatusCleanClick()
                }

                FilterType.DOCTOR -> {
                    model.showDoctorBottomSheet = false
                    model.clearDoctorChipStates()
                    analytics.sendTagResultFileFilterDoctorCleanClick()
                }

                else -> {
                    model.showDateBottomSheet = false
                    model.clearDateChipStates()
                    analytics.sendTagResultFileFilterDateCleanClick()
                }
            }

            when(bottomSheetType) {
                // Only the cleared filter is set to null and the others keep their current values.
                // Any type other than SORT, STATUS or DOCTOR clears both date bounds, just as the
                // first when sends it to the date branch.
                FilterType.SORT -> sort = null
                FilterType.STATUS -> status = null
                FilterType.DOCTOR -> doctor = null
                else -> {
                    dateInit = null
                    dateFinal = null
                }
            }

            model.getInitialList(
                sort = sort,
                doctor = doctor,
                status = status,
                dateInit = dateInit,
                dateFinal = dateFinal
            )
        },
        currentUser = model.currentUser,
        contactsState = contactsValue(contactsStateHolder),
        onContactsFromUserRetryClick = { },
        onContactsFromUserRetry={
            model.retryGetContactsFromUser()
            analytics.sendTagResultFileUserErrorTryClick()
        },
        onContactsFromUserCancel = {
            model.clearContacts()
            analytics.sendTagResultFileUserErrorCloseClick()

        },
        onPullRefresh = {
            model.onPullRefreshTrigger()
            analytics.sendTagShowResultFilePull()
        },
        onInitialListRendered = {
            if (isListTagPending(listTagPending)) {
                // The pending flag makes this tag fire once per pending period, and clearing it
                // right away stops recompositions from sending it again.
                analytics.sendTagShowResultFileList()
                setListTagPending(listTagPending, false)
            }
        }
    )
}
