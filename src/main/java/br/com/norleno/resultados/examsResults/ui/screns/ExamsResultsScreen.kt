/*
 * Renders the exams of one record from the four state flows of ExamsResultsViewModel and sends
 * every user action back to the view model and to analytics. Reaching the end of the list asks for
 * another page through a collector. A change of download state queues a toast. The filter sheets
 * reload the list with the current filters merged with the new choice. The content area picks
 * loading placeholders, an error screen, an empty screen or the paged list, in that order of
 * priority. Tapping an exam stores it in a shared delegate before navigating, because the route
 * carries only ids and flags.
 */
package br.com.norleno.resultados.examsResults.ui.screns

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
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
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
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
import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.appstyle.StatusColor
import br.com.norleno.resultados.commons.appstyle.ToastStyles
import br.com.norleno.resultados.commons.appstyle.body02
import br.com.norleno.resultados.commons.appstyle.headline04
import br.com.norleno.resultados.commons.appstyle.subtitle01
import br.com.norleno.resultados.commons.appstyle.subtitle02
import br.com.norleno.resultados.commons.components.DownloadComponent
import br.com.norleno.resultados.commons.components.FilterChipItem
import br.com.norleno.resultados.commons.components.RadioSelectBottomSheet
import br.com.norleno.resultados.commons.components.TelvetraButtonComponent
import br.com.norleno.mapasaude.commons.components.TelvetraButtonType
import br.com.norleno.resultados.commons.components.ToastDownload
import br.com.norleno.resultados.commons.components.shimmerEffect
import br.com.norleno.resultados.commons.extensions.toDateOnly
import br.com.norleno.resultados.core.analytics.ItemListAnalytics
import br.com.norleno.resultados.core.ui.EmptyScreen
import br.com.norleno.resultados.core.ui.GenericErrorScreen
import br.com.norleno.resultados.core.ui.NoResultsScreen
import br.com.norleno.resultados.examsResults.domain.models.MedicalRecordDetail
import br.com.norleno.resultados.examsResults.ui.components.BannerAlert
import br.com.norleno.resultados.examsResults.ui.components.SearchBarResults
import br.com.norleno.resultados.examsResults.ui.components.StatusBadge
import br.com.norleno.resultados.examsResults.ui.components.TopBarItemList
import br.com.norleno.resultados.examsResults.ui.states.ErrorDownloadPDFState
import br.com.norleno.resultados.examsResults.ui.states.ErrorItemListState
import br.com.norleno.resultados.examsResults.ui.states.ItemListChipsState
import br.com.norleno.resultados.examsResults.ui.states.ItemListState
import br.com.norleno.resultados.examsResults.ui.states.delegation.SelectedMedicalRecordDetailDelegate
import br.com.norleno.resultados.examsResults.ui.viewModel.ExamsResultsViewModel
import br.com.norleno.resultados.resultList.domain.models.ChipData
import br.com.norleno.resultados.resultList.domain.models.FilterType
import br.com.norleno.resultados.resultList.ui.screens.PullToRefresh
import kotlinx.coroutines.flow.distinctUntilChanged
import org.koin.compose.koinInject

/**
 * The exams of one medical record (N2): search, status/type/doctor filters, the delay or
 * recollection banner of the record's brand, the paged exam list, and download or share of the
 * whole record's PDF. An exam opens its detail tabs; "see all" opens the whole record's PDF.
 * [onCall24hCallback] asks the host to call the number of the banner.
 */
@Composable
fun ExamsResultsScreen(
    navController: NavController,
    openDate: String,
    viewModel: ExamsResultsViewModel,
    onCall24hCallback: (String) -> Unit
) {
    // One list state is shared by the pagination effect below and by the LazyColumn in
    // ExamsResultsContent, so both observe the same scroll position.
    val listState = rememberLazyListState()
    // Kept as a State object instead of being unwrapped with `by`, so it can be handed to the
    // pagination collector and to the bottom sheets.
    val itemListState = viewModel.itemListState.collectAsState()
    val chipsState by viewModel.chipsState.collectAsState()
    val toastData by viewModel.toastState.collectAsState()
    val downloadPdfState by viewModel.downloadPdfState.collectAsState()
    val analytics: ItemListAnalytics = koinInject()
    // The tapped exam reaches the detail tabs through this delegate, not through the navigation
    // route.
    val selectedDetailDelegate: SelectedMedicalRecordDetailDelegate = koinInject()
    // Every branch below reads this one snapshot of the list state taken during the current
    // composition.
    val state = itemListState.value
    // An absent record id becomes an empty string, both in the title and in the two navigation
    // routes built from it.
    val medicalRecordId = state.medicalRecordId.orEmpty()

    // Keyed on Unit, so the event is sent once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { analytics.sendTagShowResultExamList() }

    // Asks for the next page each time the last row comes into view.
    LaunchedEffect(listState) {
        // The flag is recomputed on every layout change. It is true when the last visible index
        // reaches the last row, for example index 10 of 11 rows. The `totalItemsCount > 0` guard
        // matters because an empty list gives -1 >= -1. `distinctUntilChanged` lets the collector
        // see each change only once, so staying at the bottom does not request the same page
        // again.
        snapshotFlow {
            val layoutInfo = listState.layoutInfo
            val lastVisibleIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            lastVisibleIndex >= layoutInfo.totalItemsCount - 1 && layoutInfo.totalItemsCount > 0
        }.distinctUntilChanged().collect(ExamsResultsScreenCollector(viewModel, itemListState))
    }

    // A finished download or a failed one queues its toast.
    LaunchedEffect(downloadPdfState) {
        // The branches are checked in order: nothing happens while a download runs, then the two
        // errors, then a finished save. A finished share produces no toast here. The effect
        // restarts whenever the download state changes by equality.
        when {
            downloadPdfState.circularLoading -> Unit
            downloadPdfState.error == ErrorDownloadPDFState.NoInternet ->
                ToastStyles.NO_INTERNET.let { viewModel.setShowToast(it.message, it.style) }
            downloadPdfState.error == ErrorDownloadPDFState.Error ->
                ToastStyles.DOWNLOAD_ERROR.let { viewModel.setShowToast(it.message, it.style) }
            downloadPdfState.success != null && !downloadPdfState.shouldShare -> {
                // A response that arrived but whose file was not saved still shows the download
                // error toast.
                val toast = if (downloadPdfState.savedFile.saved) ToastStyles.DOWNLOAD_SUCCESS else ToastStyles.DOWNLOAD_ERROR
                viewModel.setShowToast(toast.message, toast.style)
            }
        }
    }

    // Download and share are disabled while a download is running and whenever the list has no
    // items. A null `success` also counts as having no items.
    Scaffold(
        topBar = {
            TopBarItemList(
                onBackClick = { navController.popBackStack() },
                onDownloadClick = {
                    analytics.sendTagResultExamFileDownloadClick()
                    viewModel.downloadPdf(shouldShare = false)
                },
                onShareClick = {
                    analytics.sendTagResultExamFileShareClick()
                    viewModel.downloadPdf(shouldShare = true)
                },
                showDownload = true,
                showShare = true,
                enabled = !downloadPdfState.circularLoading && state.success?.items?.isNotEmpty() == true
            )
        },
        containerColor = colorResource(R.color.appBackground),
        contentWindowInsets = WindowInsets.navigationBars
    ) { innerPadding ->
        Box(modifier = Modifier.padding(innerPadding).fillMaxSize()) {
            Column(modifier = Modifier.fillMaxSize()) {
                Text(
                    modifier = Modifier.padding(horizontal = 24.dp),
                    text = "Ficha $medicalRecordId",
                    style = headline04,
                    color = colorResource(R.color.neutralSecondary)
                )
                // The visit date comes from the navigation argument, not from the list state, so
                // it is shown even while the list loads or fails.
                Text(
                    modifier = Modifier.padding(horizontal = 24.dp, vertical = 4.dp),
                    text = "Atendimento em ${openDate.toDateOnly()}",
                    style = body02,
                    color = colorResource(R.color.neutralGrayResults)
                )
                // Search and filters are disabled only on the no-internet error; other errors
                // leave them usable. The analytics call is passed to the view model, which decides
                // when to send it. Clearing empties the input and then sends an empty query.
                SearchBarResults(
                    modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp),
                    enabled = state.error != ErrorItemListState.NoInternet,
                    onTextChange = { query ->
                        viewModel.onSearchQueryChanged(query) { analytics.sendTagResultExamSearchClick() }
                    },
                    onClear = {
                        analytics.sendTagResultExamSearchCloseClick()
                        viewModel.clearInputText()
                        viewModel.onSearchQueryChanged("") {}
                    }
                )
                // Uses the same enabling rule as the search bar.
                ExamsResultsFilters(
                    chipsState = chipsState,
                    enabled = state.error != ErrorItemListState.NoInternet,
                    onStatusClick = {
                        analytics.sendTagResultExamFilterStatusClick()
                        viewModel.setShowStatusBottomSheet(true)
                    },
                    onTypeClick = {
                        analytics.sendTagResultExamFilterTypeClick()
                        viewModel.setShowTypeBottomSheet(true)
                    },
                    onDoctorClick = {
                        analytics.sendTagResultExamFilterDoctorClick()
                        viewModel.setShowDoctorBottomSheet(true)
                    }
                )
                // The banner needs an alert and at least one of the two flags. A null flag counts
                // as false because of the `== true` comparison.
                val alert = state.recollectionAlert
                if (alert != null && (state.delay == true || state.recollection == true)) {
                    Spacer(modifier = Modifier.height(8.dp))
                    BannerAlert(
                        text = alert.alert.description,
                        icon = R.drawable.ic_warning_triangle,
                        containerColor = colorResource(R.color.item_toast_warning),
                        contentColor = colorResource(R.color.item_toast_warning_text),
                        onContactClick = { onCall24hCallback(alert.alert.phone) },
                        textButton = alert.alert.buttonText
                    )
                }
                // A null value hides the button. The route uses the record id as it is, without
                // encoding.
                if (state.showViewAllButton == true) {
                    TelvetraButtonComponent(
                        modifier = Modifier.padding(horizontal = 24.dp),
                        textId = R.string.result_list_incorporated_button_error,
                        type = TelvetraButtonType.TEXT,
                        onClick = {
                            analytics.sendTagResultExamSeeAllClick()
                            navController.navigate("all_results/$medicalRecordId")
                        }
                    )
                }
                // Before navigating, the tapped item is stored in the delegate. The image tab is
                // shown if the item has an image, a video or any attachment. The summary tab is
                // shown only when additional information exists and has a structured result. An
                // image-only item 7 of record 123 gives "medical_record_tabs/123/7/true/false".
                // Only the record id is URI-encoded.
                ExamsResultsContent(
                    state = state,
                    listState = listState,
                    analytics = analytics,
                    viewModel = viewModel,
                    onItemClick = { item ->
                        analytics.sendTagResultExamListItemClick()
                        selectedDetailDelegate.select(item)
                        val showImageTab = item.hasImage || item.hasVideo || item.attachments.isNotEmpty()
                        val showSummary = item.additionalInformation?.hasStructuredResult == true
                        navController.navigate(
                            "medical_record_tabs/${Uri.encode(medicalRecordId)}/${item.itemId}/$showImageTab/$showSummary"
                        )
                    }
                )
            }

            // Declared after the Column inside the Box, so the spinner is drawn on top of the
            // content.
            if (downloadPdfState.circularLoading) {
                DownloadComponent(
                    circularLoading = true,
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(horizontal = 24.dp)
                )
            }
            // The toast is hidden while a download runs, but it stays in the view model's state
            // until `onDismiss` clears it.
            toastData?.let {
                ToastDownload(
                    message = it.message,
                    visible = !downloadPdfState.circularLoading,
                    style = it.style,
                    onDismiss = { viewModel.clearToast() },
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(horizontal = 24.dp)
                )
            }
        }
    }

    // Placed outside the Scaffold and given the State itself, so the sheets read the list state on
    // each of their own compositions.
    ExamsResultsBottomSheets(chipsState, itemListState, viewModel, analytics)
}

/**
 * Status, type and doctor chips; an unselected filter shows its name.
 */
@Composable
private fun ExamsResultsFilters(
    chipsState: ItemListChipsState,
    enabled: Boolean,
    onStatusClick: () -> Unit,
    onTypeClick: () -> Unit,
    onDoctorClick: () -> Unit
) {
    // When a filter has no selection, its chip shows a placeholder with a fixed id (1, 2 or 3) and
    // the filter name.
    LazyRow(
        modifier = Modifier.padding(start = 24.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        item {
            FilterChipItem(
                chip = chipsState.selectedStatusChip ?: ChipData(id = 1, text = "Situação", type = FilterType.STATUS),
                icon = Icons.Filled.KeyboardArrowDown,
                onClick = onStatusClick,
                enabled = enabled
            )
        }
        item {
            FilterChipItem(
                chip = chipsState.selectedTypeChip ?: ChipData(id = 2, text = "Tipo de exame", type = FilterType.TYPE),
                icon = Icons.Filled.KeyboardArrowDown,
                onClick = onTypeClick,
                enabled = enabled
            )
        }
        item {
            FilterChipItem(
                chip = chipsState.selectedDoctorChip ?: ChipData(id = 3, text = "Médico", type = FilterType.DOCTOR),
                icon = Icons.Filled.KeyboardArrowDown,
                onClick = onDoctorClick,
                enabled = enabled
            )
        }
    }
}

/**
 * Loading placeholders, the error, empty and no-results screens, or the paged list.
 */
@Composable
private fun ExamsResultsContent(
    state: ItemListState,
    listState: LazyListState,
    analytics: ItemListAnalytics,
    viewModel: ExamsResultsViewModel,
    onItemClick: (MedicalRecordDetail) -> Unit
) {
    // Any set status, type or doctor counts as filtered, and so does a non-empty product; an empty
    // product string does not. This choice selects the error buttons, the analytics events and the
    // kind of empty screen.
    val hasFilters = state.status != null || state.type != null ||
        state.healthProfessionalId != null || !state.product.isNullOrEmpty()
    val items = state.success?.items.orEmpty()
    // The order matters. Loading shows placeholders only when there are no items yet, so loading a
    // further page keeps the list on screen. An error wins over an empty result.
    when {
        // Four placeholder cards stand in for the first page.
        state.isLoading && items.isEmpty() -> LazyColumn(modifier = Modifier.fillMaxSize()) {
            items(4) { ItemCardShimmer(true) }
        }

        state.error != null -> {
            // Keyed on the error, so each distinct error sends one analytics event and
            // recompositions send none.
            LaunchedEffect(state.error) {
                when {
                    state.error == ErrorItemListState.NoInternet -> analytics.sendTagShowErrorConnection()
                    hasFilters -> analytics.sendTagShowResultExamErrorFiltered()
                    else -> analytics.sendTagShowResultExamError()
                }
            }
            // The "clear filter" button appears only when filters are set; it clears them all and
            // loads the first page again. "Try again" retries with the current state and sends a
            // different event depending on the filters.
            GenericErrorScreen(
                primaryButtonTextRes = if (hasFilters) R.string.clean_filter else null,
                secondaryButtonTextRes = R.string.result_list_screen_title_try_again,
                imageRes = R.drawable.ic_results_generic_error,
                titleRes = if (state.error == ErrorItemListState.NoInternet) R.string.result_list_screen_message_connection_modal else null,
                messageRes = R.string.result_list_screen_title_error,
                onPrimaryClick = {
                    analytics.sendTagResultExamErrorFilteredCleanClick()
                    viewModel.clearAllFilters()
                    viewModel.getInitialList()
                },
                onSecondaryClick = {
                    if (hasFilters) analytics.sendTagResultExamErrorFilteredTryClick()
                    else analytics.sendTagResultExamErrorTryClick()
                    viewModel.retryList()
                }
            )
        }

        // With filters, an empty result shows the no-results screen; without filters, it shows the
        // plain empty screen.
        state.isEmptyResult -> Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            LaunchedEffect(Unit) { analytics.sendTagShowResultExamEmptyList() }
            if (hasFilters) {
                NoResultsScreen(image = painterResource(R.drawable.ic_no_results))
            } else {
                EmptyScreen(
                    text = stringResource(R.string.no_results_found),
                    image = painterResource(R.drawable.ic_results_not_found)
                )
            }
        }

        else -> PullToRefresh(
            refreshing = state.isRefreshing,
            onRefresh = {
                analytics.sendTagShowResultExamPull()
                viewModel.onPullRefreshTrigger()
            }
        ) {
            // Each key joins itemId and position, for example "7_0", so two rows with the same
            // itemId still get distinct keys.
            LazyColumn(modifier = Modifier.fillMaxSize(), state = listState) {
                items(
                    count = items.size,
                    key = ItemsIndexedKey({ index, item -> "${item.itemId}_$index" }, items),
                    contentType = ItemsIndexedContentType(items)
                ) { index ->
                    ItemsIndexedItemContent(items) { _, item -> onItemClick(item) }(this, index)
                }
                // The trailing placeholder shows only while more pages exist. It also counts in
                // `totalItemsCount`, so the pagination flag turns true as soon as it comes into
                // view.
                if (state.hasMore && items.isNotEmpty()) {
                    item { ItemCardShimmer(true) }
                }
            }
        }
    }
}

/**
 * The filter sheets: picking an option reloads the list with it, the clear button drops it.
 */
@Composable
private fun ExamsResultsBottomSheets(
    chipsState: ItemListChipsState,
    itemListState: State<ItemListState>,
    viewModel: ExamsResultsViewModel,
    analytics: ItemListAnalytics
) {
    // The `reload` defaults take the current filters, so each call replaces only the filter passed
    // in and always keeps `product`. With status S and type T set, picking doctor 5 reloads with
    // S, T, 5 and the current product.
    val state = itemListState.value
    fun reload(status: String? = state.status, type: String? = state.type, doctor: Int? = state.healthProfessionalId) =
        viewModel.getInitialList(healthProfessionalId = doctor, status = status, type = type, product = state.product)

    // The steps run in a fixed order: update the chip, close the sheet, then reload. The status
    // and type sheets reload with `chip.parameter`, while the doctor sheet uses `chip.id`.
    if (chipsState.showStatusBottomSheet) {
        RadioSelectBottomSheet(
            title = stringResource(R.string.sort_by_status),
            options = chipsState.statusOptions.orEmpty(),
            onOptionSelected = { chip ->
                analytics.sendTagResultExamFilterStatusApplyClick()
                viewModel.updateSelectedStatusChip(chip)
                viewModel.setShowStatusBottomSheet(false)
                reload(status = chip.parameter)
            },
            onClearClick = {
                analytics.sendTagResultExamFilterStatusCleanClick()
                viewModel.clearStatusChipStates()
                viewModel.setShowStatusBottomSheet(false)
                reload(status = null)
            },
            onDismissRequest = { viewModel.setShowStatusBottomSheet(false) }
        )
    }
    if (chipsState.showTypeBottomSheet) {
        RadioSelectBottomSheet(
            title = "Tipo de exame",
            options = chipsState.typeOptions.orEmpty(),
            onOptionSelected = { chip ->
                analytics.sendTagResultExamFilterTypeApplyClick()
                viewModel.updateSelectedTypeChip(chip)
                viewModel.setShowTypeBottomSheet(false)
                reload(type = chip.parameter)
            },
            onClearClick = {
                analytics.sendTagResultExamFilterTypeCleanClick()
                viewModel.clearTypeChipStates()
                viewModel.setShowTypeBottomSheet(false)
                reload(type = null)
            },
            onDismissRequest = { viewModel.setShowTypeBottomSheet(false) }
        )
    }
    // The doctor sheet is opened at half height, and its selection reloads with the chip's id as
    // the professional id.
    if (chipsState.showDoctorBottomSheet) {
        RadioSelectBottomSheet(
            height = 0.5f,
            title = stringResource(R.string.sort_by_doctor),
            options = chipsState.doctorOptions.orEmpty(),
            onOptionSelected = { chip ->
                analytics.sendTagResultExamFilterDoctorApplyClick()
                viewModel.updateSelectedDoctorChip(chip)
                viewModel.setShowDoctorBottomSheet(false)
                reload(doctor = chip.id)
            },
            onClearClick = {
                analytics.sendTagResultExamFilterDoctorCleanClick()
                viewModel.clearDoctorChipStates()
                viewModel.setShowDoctorBottomSheet(false)
                reload(doctor = null)
            },
            onDismissRequest = { viewModel.setShowDoctorBottomSheet(false) }
        )
    }
}

/**
 * One exam of the record: its name, status badge (with the expected date while pending) and an
 * arrow; the whole card is tappable.
 */
@Composable
fun ItemCard(item: MedicalRecordDetail, onClick: () -> Unit) {
    // `fromStatus` may give null for an unrecognized status, so the badge falls back to the raw
    // status text and neutral colors.
    val status = StatusColor.fromStatus(item.resultStatus)
    Card(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 6.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = colorResource(R.color.neutralBack)),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = item.productName,
                    style = subtitle01,
                    color = colorResource(R.color.neutralSecondary),
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(modifier = Modifier.height(8.dp))
                // A pending exam with a non-blank result date shows "Previsão" with that date. Any
                // other known status shows its own label, and an unknown status shows the raw
                // value.
                val badgeText = when {
                    status == StatusColor.PENDING && item.resultDate.isNotBlank() ->
                        "Previsão: ${item.resultDate.toDateOnly()}"
                    status != null -> status.text
                    else -> item.resultStatus
                }
                StatusBadge(
                    text = badgeText,
                    backgroundColorRes = status?.backgroundColorRes ?: R.color.neutralBack,
                    textColorRes = status?.dayColorRes ?: R.color.neutralSecondary
                )
            }
            Spacer(modifier = Modifier.width(8.dp))
            Icon(
                painter = painterResource(R.drawable.ic_arrow_right),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = colorResource(R.color.primaryPure)
            )
        }
    }
}

/**
 * Placeholder of an exam card while the list loads.
 */
@Composable
fun ItemCardShimmer(isLoading: Boolean) {
    // Uses the same height margins and 16 dp corners as ItemCard, so the placeholder has the shape
    // of a real card.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 6.dp)
            .height(88.dp)
            .clip(RoundedCornerShape(16.dp))
            .shimmerEffect(isLoading, backgroundColor = Color.LightGray)
    )
}
