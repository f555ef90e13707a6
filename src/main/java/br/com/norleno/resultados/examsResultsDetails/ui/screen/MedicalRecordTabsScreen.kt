/*
 * Shows one medical record's details as swipeable tabs for summary, PDF result, images and
 * evolution. MedicalRecordTabsScreen collects the ViewModel's flows into state and turns one-shot
 * values (a PACS URL, an attachment, a phone number, a PDF download outcome) into navigation,
 * dialer intents or toasts. It also maps every UI callback to ViewModel calls and analytics tags.
 * SeeAllResultsScreenContent builds the visible tab list from four flags and shares one PagerState
 * between the tab row and the pager, so tapping and swiping stay in step. Content is chosen by a
 * fixed tab id (1–4), not by page index, and that id flows back up through onPageChanged into
 * currentTabId, which the download and share analytics read.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.screen

import br.com.norleno.resultados.commons.helpers.PdfManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.core.net.toUri
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController

import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.appstyle.subtitle01
import br.com.norleno.resultados.commons.appstyle.subtitle02
import br.com.norleno.resultados.commons.appstyle.ToastStyles
import br.com.norleno.resultados.commons.components.DownloadComponent
import br.com.norleno.resultados.commons.components.GenericErrorBottomSheet
import br.com.norleno.resultados.commons.components.RadioSelectBottomSheet
import br.com.norleno.resultados.commons.components.ToastDownload
import br.com.norleno.resultados.commons.widgets.TopTitle
import br.com.norleno.resultados.core.analytics.PDFViewAnalytics
import br.com.norleno.resultados.examsResults.domain.models.Attachment
import br.com.norleno.resultados.examsResults.domain.models.MedicalRecordDetail
import br.com.norleno.resultados.examsResults.ui.components.TopBarItemList
import br.com.norleno.resultados.examsResults.ui.states.DownloadPDFState
import br.com.norleno.resultados.examsResults.ui.states.ErrorDownloadPDFState
import br.com.norleno.resultados.examsResults.ui.states.ToastData
import br.com.norleno.resultados.examsResultsDetails.states.TabItem
import br.com.norleno.resultados.examsResultsDetails.ui.states.EvolutionViewType
import br.com.norleno.resultados.examsResultsDetails.ui.states.SeeResultsPDFChipsState
import br.com.norleno.resultados.examsResultsDetails.ui.states.TabEvolutionChipsState
import br.com.norleno.resultados.examsResultsDetails.ui.states.TabEvolutionState
import br.com.norleno.resultados.examsResultsDetails.ui.states.TabSummaryState
import br.com.norleno.resultados.examsResultsDetails.ui.tabs.TabEvolution
import br.com.norleno.resultados.examsResultsDetails.ui.tabs.TabResultImage
import br.com.norleno.resultados.examsResultsDetails.ui.tabs.TabResultPdf
import br.com.norleno.resultados.examsResultsDetails.ui.tabs.TabSummary
import br.com.norleno.resultados.examsResultsDetails.ui.viewmodel.ExamsResultsDetailsViewModel
import br.com.norleno.resultados.resultList.domain.models.ChipData

import org.koin.compose.koinInject

import kotlinx.coroutines.launch

/**
 * Stateful entry point that reads everything from viewModel and hands only values and lambdas
 * down, so the private composables below never touch the ViewModel. medicalRecordId and testRecord
 * are used only to build the route to the attachment screen.
 */
@Composable
fun MedicalRecordTabsScreen(
    navController: NavController,
    showResult: Boolean = true,
    medicalRecordId: String,
    testRecord: Int,
    showImage: Boolean = false,
    viewModel: ExamsResultsDetailsViewModel,
    openReview: () -> Unit
) {

    val pdfState by viewModel.downloadPdfState.collectAsStateWithLifecycle()
    val toast by viewModel.toastState.collectAsStateWithLifecycle()
    val chipsState by viewModel.chipsState.collectAsStateWithLifecycle()
    val summaryState by viewModel.stateSummary.collectAsStateWithLifecycle()
    // Falls back to "" when productName is null. It names saved PDFs, prefixes attachment content,
    // and serves as the file name when the download reports none.
    val examName = viewModel.productName.orEmpty()
    val hasEnglishResult = viewModel.hasEnglishResult
    // The initial value is blank, and a blank URL means no PACS navigation is pending; see the
    // effect that reacts to it.
    val urlPacsImage by viewModel.pacsUrlImage.collectAsStateWithLifecycle("")
    // Null means no attachment is waiting to be opened; a non-null value triggers the navigation
    // effect below.
    val attachmentState by viewModel.attachmentFile.collectAsStateWithLifecycle(null)
    val attachmentError by viewModel.attachmentErrorBottomSheet.collectAsStateWithLifecycle(false)
    val evolutionState by viewModel.stateEvolution.collectAsStateWithLifecycle()

    val pdfViewAnalytics: PDFViewAnalytics = koinInject()
    val viewModelData = viewModel.selectedDetail
    val evolutionChipsState by viewModel.chipsEvolutionState.collectAsStateWithLifecycle()
    // Read inside the date-filter and clean-date callbacks to pick between the table ("Sheet") and
    // card ("Bar") analytics tags.
    val viewType by viewModel.viewType.collectAsState()
    // id of the tab currently shown, sent with the download/share analytics
    val currentTabId = remember { mutableIntStateOf(0) }

    val context = LocalContext.current

    val scope = rememberCoroutineScope()
    // Restarts whenever the URL changes and navigates only for a non-blank value, so the initial
    // "" and the cleared value do nothing.
    LaunchedEffect(urlPacsImage) {
        if (urlPacsImage.isNotBlank()) {
            // The URL is encoded so its own query characters stay inside the pacsUrl argument
            // instead of breaking the route.
            val encodedUrl = Uri.encode(urlPacsImage)
            navController.navigate("pacs_webview?pacsUrl=$encodedUrl")
            // Clearing resets the flow to blank, so coming back to this screen or recomposing does
            // not reopen the same PACS page.
            viewModel.clearPacsUrl()
        }
    }

    LaunchedEffect(attachmentState) {
        if (attachmentState != null) {
            // The file is stored on this screen's back stack entry, because navigate has not run
            // yet at this point. The key "attachmentFile" is the name a reader of that handle must
            // use.
            navController.currentBackStackEntry?.savedStateHandle?.set(
                "attachmentFile",
                attachmentState
            )
            navController.navigate("pdf_image_screen/${medicalRecordId}/${testRecord}")
            // Cleared after navigating so the same attachment is not pushed again when this
            // effect's key changes back.
            viewModel.clearAttachmentFile()
        }
    }

    // When the screen leaves composition, the ViewModel drops the selected detail, so a later
    // visit starts without the previous record's data.
    DisposableEffect(Unit) {
        onDispose { viewModel.clearSelectedMedicalRecordDetail() }
    }

    // Only acts when shouldShowToast is set. Branch order matters: a finished download (success
    // present, no spinner) is checked first, and it picks the success or error style from
    // savedFile.saved. Only without that success does an Error or NoInternet value produce its own
    // toast. If none match, for example while still loading, nothing is shown.
    LaunchedEffect(pdfState) {
        if (pdfState.shouldShowToast) {
            when {
                pdfState.success != null && !pdfState.circularLoading -> {
                    val toastStyle = if (pdfState.savedFile.saved) {
                        ToastStyles.DOWNLOAD_SUCCESS
                    } else {
                        ToastStyles.DOWNLOAD_ERROR
                    }
                    viewModel.setShowToast(toastStyle.message, toastStyle.style)
                }

                pdfState.error == ErrorDownloadPDFState.Error -> {
                    val toastStyle = ToastStyles.DOWNLOAD_ERROR
                    viewModel.setShowToast(toastStyle.message, toastStyle.style)
                }

                pdfState.error == ErrorDownloadPDFState.NoInternet -> {
                    val toastStyle = ToastStyles.NO_INTERNET
                    viewModel.setShowToast(toastStyle.message, toastStyle.style)
                }
            }
        }
    }

    // Keyed on viewModel, so one collector lives for the screen's lifetime. Each emitted number
    // opens the dialer pre-filled with "tel:<number>".
    LaunchedEffect(viewModel) {
        viewModel.callCacEvent
            .collect { number ->
                runCatching {
                    // Any exception from startActivity, such as no app handling ACTION_DIAL, is
                    // swallowed by runCatching so the collector keeps running.
                    context.startActivity(Intent(Intent.ACTION_DIAL, "tel:$number".toUri()))
                }
            }
    }

    // Download and share first send analytics with the current tab id, then act. Saving passes
    // Uri.EMPTY when no PDF was fetched, and the buttons' enabled flag is tied to that same
    // success check.
    Scaffold(
        topBar = {
            TopBarItemList(
                onBackClick = { navController.popBackStack() },
                onDownloadClick = {
                    viewModel.handleAnalyticsDownloadShare(
                        currentTabId.intValue,
                        shouldShare = false,
                        analytics = pdfViewAnalytics
                    )
                    viewModel.savePdfFile(examName, pdfState.success ?: Uri.EMPTY)
                },
                onShareClick = {
                    viewModel.handleAnalyticsDownloadShare(
                        currentTabId.intValue,
                        shouldShare = true,
                        analytics = pdfViewAnalytics
                    )
                    scope.launch {
                        // pdfState is read when the click runs. shareDownloadResult does nothing
                        // if the PDF has not been fetched.
                        shareDownloadResult(pdfState, context)
                    }
                },
                showDownload = true,
                showShare = true,
                enabled = pdfState.success != null
            )
        },
        containerColor = colorResource(R.color.appBackground),
        contentWindowInsets = WindowInsets.navigationBars
    ) { innerPadding ->
        SeeAllResultsScreenContent(
            modifier = Modifier.padding(innerPadding),
            hasSummary = viewModel.hasSummary(),
            showResult = showResult,
            showImage = showImage,
            hasEvolution = viewModel.hasEvolution(),
            productName = examName,
            pdfState = pdfState,
            toast = toast,
            onToastDismiss = { viewModel.clearToast() },
            onOpenPdf = { uri ->
                navController.navigate(
                    "pdf_view_full_screen?uri=${Uri.encode(uri.toString())}&fileName=${Uri.encode(pdfState.savedFile.fileName.ifEmpty { examName })}"
                )
            },
            onShowLanguageBottomSheet = {
                viewModel.setShowLanguageBottomSheet(true)
            },
            onBack = { navController.popBackStack() },
            onRetryPdf = { viewModel.retryDownload(examName) },
            chipsState = chipsState,
            hasEnglishResult = hasEnglishResult,
            openReview = openReview,
            onHideBannerReviewResults = { viewModel.setHideBannerReviewResults() },
            onSummaryRetry = { viewModel.retrySummary() },
            onEvolutionRetry = { viewModel.retryEvolution()},
            evolutionState = evolutionState,
            summaryState = summaryState,
            onShareClick = {
                scope.launch {
                    // Same share path as the top bar button, reached from inside the PDF tab, but
                    // without the share analytics call.
                    shareDownloadResult(pdfState, context)
                }
            },
            viewModelData = viewModelData,
            onItemResultCopied = { attachment, description ->
                val content = "$examName | $description"
                viewModel.getAttachmentFile(attachment.fileId, content)
            },
            onVideoUrl = { url ->
                scope.launch {
                    openVideoExternally(context, url)
                }
            },
            onPacsImageUrl = {
                viewModel.getPacsImageUrl()
            },
            evolutionChipsState = evolutionChipsState,
            onShowItemBottomSheet = { show ->
                viewModel.setShowExamItemBottomSheet(show)
                if (show) {
                    // The exam-item sheet's open and close each send a different tag: opening
                    // sends the filter-item click, closing sends the filter-item close.
                    pdfViewAnalytics.sendTagExamEvolutiveBarFilterItemClick()
                } else {
                    pdfViewAnalytics.sendTagExamBarFilterItemCloseClick()
                }
            },
            onShowDateBottomSheet = { show ->
                viewModel.setShowDateBottomSheet(show)
                if (viewType == EvolutionViewType.TABLE) {
                    // The date sheet's tags depend on the current view type: TABLE uses the Sheet
                    // tags and any other type uses the Bar tags, each with an open and a close
                    // variant.
                    if (show) {
                        pdfViewAnalytics.sendTagExamEvolutiveSheetFilterClick()
                    } else {
                        pdfViewAnalytics.sendTagExamEvolutiveSheetFilterCloseClick()
                    }
                } else {
                    if (show) {
                        pdfViewAnalytics.sendTagExamEvolutiveBarFilterClick()
                    } else {
                        pdfViewAnalytics.sendTagExamEvolutiveBarFilterCloseClick()
                    }
                }
            },
            onChipSelected = { chipData ->
                viewModel.onOptionChipSelected(chipData, pdfViewAnalytics)
            },
            onCleanDate = {
                viewModel.onClearDate()
                if (viewType == EvolutionViewType.TABLE) {
                    // Clearing the date follows the same TABLE versus other split as the date
                    // sheet's open and close tags.
                    pdfViewAnalytics.sendTagExamEvolutiveSheetFilterCleanClick()
                } else {
                    pdfViewAnalytics.sendTagExamEvolutiveBarFilterCleanClick()
                }
            },
            onPageChanged = { page -> currentTabId.intValue = page },
            onCardView = {
                viewModel.getEvolution()
                pdfViewAnalytics.sendTagExamEvolutiveBarGraphClick()
            },
            onViewAllCard = {
                viewModel.clearFirstPositionExam()
                pdfViewAnalytics.sendTagExamEvolutiveSheetClick()
            },
            onArrowForwardTable = { pdfViewAnalytics.sendTagExamEvolutiveSheetNextClick() },
            onArrowBackTable = { pdfViewAnalytics.sendTagExamEvolutiveSheetBackClick() },
            onArrowBackCard = { pdfViewAnalytics.sendTagExamEvolutiveBarBackClick() },
            onArrowForwardCard = { pdfViewAnalytics.sendTagExamEvolutiveBarNextClick() },
            viewType = viewType,
            onViewTypeChanged = { type -> viewModel.setViewType(type) },
            onCacImagePhone = {
                pdfViewAnalytics.sendTagResultImageSupport()
                viewModel.getCacPhones()
            }
        )

        // Stays visible while the flag is true; dismissing clears the flag through the ViewModel
        // so the sheet does not come back.
        if (attachmentError) {
            GenericErrorBottomSheet(onDismissRequest = { viewModel.clearAttachmentError() })
        }

        // Opened by the PDF tab's language control. A null option list is shown as an empty sheet,
        // and onClearClick is null, so no clear action is offered.
        if (chipsState.showLanguageBottomSheet) {
            RadioSelectBottomSheet(
                title = "Escolher idioma do resultado",
                options = (chipsState.languageOptions ?: emptyList()),
                onOptionSelected = { option ->
                    if (option.id == 1) {
                        // Option id 1 is tagged as the Portuguese choice and every other id as
                        // English. The ViewModel is then updated and the sheet closed in that
                        // order.
                        pdfViewAnalytics.sendTagResultExamFileLanguagePtClick()
                    } else {
                        pdfViewAnalytics.sendTagResultExamFileLanguageEnClick()
                    }
                    viewModel.updateSelectedLanguageChip(option)
                    viewModel.setShowLanguageBottomSheet(false)
                },
                onClearClick = null,
                onDismissRequest = {
                    viewModel.setShowLanguageBottomSheet(false)
                    pdfViewAnalytics.sendTagResultExamFileLanguageCloseClick()
                }
            )
        }
    }
}

/**
 * Stateless layout: title, tab row and pager stacked in a column, with the download spinner or
 * toast drawn over the top center of the Box.
 */
@Composable
private fun SeeAllResultsScreenContent(
    modifier: Modifier = Modifier,
    hasSummary: Boolean,
    showResult: Boolean,
    showImage: Boolean,
    hasEvolution: Boolean,
    productName: String,
    pdfState: DownloadPDFState,
    toast: ToastData?,
    onToastDismiss: () -> Unit,
    onOpenPdf: (Uri) -> Unit,
    onShowLanguageBottomSheet: () -> Unit,
    onBack: () -> Unit,
    onRetryPdf: () -> Unit,
    chipsState: SeeResultsPDFChipsState,
    hasEnglishResult: Boolean,
    openReview: () -> Unit,
    onHideBannerReviewResults: () -> Unit,
    onSummaryRetry: () -> Unit,
    onEvolutionRetry: () -> Unit,
    evolutionState: TabEvolutionState,
    summaryState: TabSummaryState,
    onShareClick: () -> Unit,
    viewModelData: MedicalRecordDetail? = null,
    onItemResultCopied: ((Attachment, String) -> Unit)? = null,
    onVideoUrl: ((String) -> Unit)? = null,
    onPacsImageUrl: ((Boolean) -> Unit)? = null,
    evolutionChipsState: TabEvolutionChipsState,
    onShowItemBottomSheet: (Boolean) -> Unit,
    onShowDateBottomSheet: (Boolean) -> Unit,
    onChipSelected: (ChipData) -> Unit,
    onCleanDate: () -> Unit,
    onPageChanged: (Int) -> Unit,
    onCardView: () -> Unit,
    onViewAllCard: () -> Unit,
    onArrowForwardTable: () -> Unit,
    onArrowBackTable: () -> Unit,
    onArrowBackCard: () -> Unit,
    onArrowForwardCard: () -> Unit,
    viewType: EvolutionViewType,
    onViewTypeChanged: (EvolutionViewType) -> Unit,
    onCacImagePhone: (() -> Unit)? = null,
) {
    // Tabs keep a fixed order with fixed ids, and only the flags decide which appear. For example,
    // hasSummary=false, showResult=true, showImage=false and hasEvolution=true give [2
    // "Resultado", 4 "Evolução"]. Page 0 then shows the PDF and page 1 shows evolution.
    val availableTabs = remember(showResult, hasSummary, showImage, hasEvolution) {
        buildList {
            if (hasSummary) add(TabItem(1, "Resumo"))
            if (showResult) add(TabItem(2, "Resultado"))
            if (showImage) add(TabItem(3, "Imagem"))
            if (hasEvolution) add(TabItem(4, "Evolução"))
        }
    }

    // pageCount is a lambda, so it reads the current list size whenever the pager asks, including
    // after the flags change.
    val pagerState = rememberPagerState(pageCount = { availableTabs.size })
    val scope = rememberCoroutineScope()

    // Runs on every settled page change and reports the tab id at that page. In the example above,
    // page 1 reports id 4.
    LaunchedEffect(pagerState.currentPage) {
        onPageChanged(availableTabs[pagerState.currentPage].id)
    }

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TopTitle(productName = productName)

            Spacer(modifier = Modifier.height(24.dp))

            // Tab clicks pass the page index, not the tab id, and the pager move runs in this
            // composable's coroutine scope.
            TabsSection(
                tabs = availableTabs,
                pagerState = pagerState,
                onTabSelected = { index ->
                    scope.launch {
                        scrollToPage(pagerState, index)
                    }
                }
            )

            TabsContent(
                tabs = availableTabs,
                pagerState = pagerState,
                pdfState = pdfState,
                onOpenPdf = onOpenPdf,
                onShowLanguageBottomSheet = onShowLanguageBottomSheet,
                onBack = onBack,
                onRetryPdf = onRetryPdf,
                chipsState = chipsState,
                hasEnglishResult = hasEnglishResult,
                openReview = openReview,
                onHideBanner = onHideBannerReviewResults,
                onShareClick = onShareClick,
                onSummaryRetry = onSummaryRetry,
                onEvolutionRetry = onEvolutionRetry,
                evolutionState = evolutionState,
                summaryState = summaryState,
                viewModelData = viewModelData,
                onItemResultCopied = onItemResultCopied,
                onVideoUrl = onVideoUrl,
                onPacsImageUrl = onPacsImageUrl,
                evolutionChipsState = evolutionChipsState,
                onShowItemBottomSheet = onShowItemBottomSheet,
                onShowDateBottomSheet = onShowDateBottomSheet,
                onChipSelected = onChipSelected,
                onCleanDate = onCleanDate,
                onArrowBackTable = onArrowBackTable,
                onArrowForwardTable = onArrowForwardTable,
                onArrowBackCard = onArrowBackCard,
                onArrowForwardCard = onArrowForwardCard,
                onCardView = onCardView,
                onViewAllCard = onViewAllCard,
                viewType = viewType,
                onViewTypeChanged = onViewTypeChanged,
                onCacImagePhone = onCacImagePhone
            )
        }

        // The spinner and the toast are mutually exclusive: both need shouldShowToast, and the
        // spinner needs circularLoading while the toast needs it false.
        if (pdfState.circularLoading && pdfState.shouldShowToast) {
            DownloadComponent(
                circularLoading = true,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(horizontal = 24.dp)
            )
        }

        // The toast also needs a toast value from the ViewModel; dismissing it calls
        // onToastDismiss, which clears that value.
        if (toast != null && !pdfState.circularLoading && pdfState.shouldShowToast) {
            ToastDownload(
                message = toast.message,
                visible = true,
                style = toast.style,
                onDismiss = onToastDismiss,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(horizontal = 24.dp)
            )
        }
    }
}

/**
 * Draws one tab per entry in the same list the pager uses, so a tab's index is also its page
 * index.
 */
@Composable
private fun TabsSection(
    tabs: List<TabItem>,
    pagerState: PagerState,
    onTabSelected: (Int) -> Unit,
) {
    // Both the selected index and the indicator follow pagerState.currentPage, so swiping the
    // pager moves the indicator without any click.
    TabRow(
        selectedTabIndex = pagerState.currentPage,
        containerColor = colorResource(R.color.appBackground),
        indicator = { tabPositions ->
            TabRowDefaults.SecondaryIndicator(
                modifier = Modifier.tabIndicatorOffset(tabPositions[pagerState.currentPage]),
                color = colorResource(R.color.primaryPure)
            )
        }
    ) {
        // The selected tab gets subtitle02 and the others subtitle01; the text color is the same
        // for all of them.
        tabs.forEachIndexed { index, tab ->
            val isSelected = pagerState.currentPage == index
            Tab(
                selected = isSelected,
                onClick = { onTabSelected(index) },
                text = {
                    Text(
                        text = tab.tabName,
                        color = colorResource(R.color.neutralSecondary),
                        style = if (isSelected) subtitle02 else subtitle01
                    )
                }
            )
        }
    }
}

/**
 * Picks each page's content by tabs[page].id, so hiding a tab shifts page indices without changing
 * which content each id shows.
 */
@Composable
private fun TabsContent(
    tabs: List<TabItem>,
    pagerState: PagerState,
    pdfState: DownloadPDFState,
    onOpenPdf: (Uri) -> Unit,
    onShowLanguageBottomSheet: () -> Unit,
    onBack: () -> Unit,
    onRetryPdf: () -> Unit,
    chipsState: SeeResultsPDFChipsState,
    hasEnglishResult: Boolean,
    openReview: () -> Unit,
    onHideBanner: () -> Unit,
    onShareClick: () -> Unit,
    onSummaryRetry: () -> Unit,
    onEvolutionRetry: () -> Unit,
    evolutionState: TabEvolutionState,
    summaryState: TabSummaryState,
    viewModelData: MedicalRecordDetail? = null,
    onItemResultCopied: ((Attachment, String) -> Unit)? = null,
    onVideoUrl: ((String) -> Unit)? = null,
    onPacsImageUrl: ((Boolean) -> Unit)? = null,
    evolutionChipsState: TabEvolutionChipsState,
    onShowItemBottomSheet: (Boolean) -> Unit,
    onShowDateBottomSheet: (Boolean) -> Unit,
    onChipSelected: (ChipData) -> Unit,
    onCleanDate: () -> Unit,
    onArrowBackTable: () -> Unit,
    onArrowForwardTable: () -> Unit,
    onArrowBackCard: () -> Unit,
    onArrowForwardCard: () -> Unit,
    onCardView: () -> Unit,
    onViewAllCard: () -> Unit,
    viewType: EvolutionViewType,
    onViewTypeChanged: (EvolutionViewType) -> Unit,
    onCacImagePhone: (() -> Unit)? = null,
) {
    HorizontalPager(
        state = pagerState,
        modifier = Modifier.fillMaxSize()
    ) { page ->
        when (tabs[page].id) {
            // Retry on the summary tab reloads through onSummaryRetry without leaving the tab.
            1 -> TabSummary(
                state = summaryState,
                onRetryClick = { onSummaryRetry() }
            )

            // The English language option is enabled only when hasEnglishResult is true. Full
            // screen, language, retry and share all go back up to the screen's callbacks.
            2 -> TabResultPdf(
                state = pdfState,
                onFullScreenClick = onOpenPdf,
                onLanguageClick = onShowLanguageBottomSheet,
                onBackPressed = onBack,
                onRetryClick = onRetryPdf,
                chipsState = chipsState,
                enabled = hasEnglishResult,
                openReview = openReview,
                onComponentCloseClicked = onHideBanner,
                onShareClick = onShareClick
            )

            // The image tab reuses the PDF download state and the selected record detail, and it
            // is centered in a full-size Box.
            3 -> Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // onCacImagePhone is nullable, so the "talk to us" click is a no-op when no
                // handler was passed. Otherwise it leads to the dial flow collected in
                // MedicalRecordTabsScreen.
                TabResultImage(
                    state = pdfState,
                    onSensitiveImageClick = onPacsImageUrl,
                    onVideoClick = onVideoUrl,
                    onAttachmentClick = onItemResultCopied,
                    detail = viewModelData,
                    onTalkToUsClick = {
                        onCacImagePhone?.invoke()
                    }
                )
            }

            // The evolution tab's table and card arrows map to separate Sheet and Bar analytics
            // lambdas. Picking the table view calls onViewAllCard and picking the graph view calls
            // onCardView.
            4 -> TabEvolution(
                state = evolutionState,
                onRetryClick = { onEvolutionRetry() },
                sendTagExamEvolutiveSheetBackClick = onArrowBackTable,
                sendTagExamEvolutiveSheetNextClick = onArrowForwardTable,
                sendTagExamEvolutiveBarBackClick = onArrowBackCard,
                sendTagExamEvolutiveBarNextClick = onArrowForwardCard,
                chipsEvolutionState = evolutionChipsState,
                onSetShowExamItemBottomSheet = onShowItemBottomSheet,
                onSetShowDateBottomSheet = onShowDateBottomSheet,
                onOptionChipSelected = onChipSelected,
                onClearDate = onCleanDate,
                onClickTable = onViewAllCard,
                onClickGraphic = onCardView,
                viewType = viewType,
                onViewTypeChange = onViewTypeChanged,
            )
        }
    }
}

/**
 * Shares the record's PDF when it has been fetched; otherwise does nothing.
 */
private fun shareDownloadResult(state: DownloadPDFState, context: Context) {
    state.success?.let { PdfManager.sharePdf(context, it) }
}
