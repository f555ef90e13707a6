/*
 * Shows a product's combined results PDF by wiring a view model's download, toast and
 * language-chip state flows into a scaffold with a top bar, a PDF tab and overlay messages.
 * AllResultsScreen collects the three flows, turns each new download state into a toast request
 * through a LaunchedEffect, and passes callbacks down to SeeAllResultsPDFScreenContent, which lays
 * out the title and TabResultPdf and stacks a loading indicator or toast on top. Download and
 * share actions all read the Uri held in downloadState.success. A language bottom sheet appears
 * while chipsState.showLanguageBottomSheet is true.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.screen

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.appstyle.ToastStyles
import br.com.norleno.resultados.commons.appstyle.headline04
import br.com.norleno.resultados.commons.components.DownloadComponent
import br.com.norleno.resultados.commons.components.RadioSelectBottomSheet
import br.com.norleno.resultados.commons.components.ToastDownload
import br.com.norleno.resultados.commons.helpers.PdfManager
import br.com.norleno.resultados.examsResults.ui.components.TopBarItemList
import br.com.norleno.resultados.examsResults.ui.states.DownloadPDFState
import br.com.norleno.resultados.examsResults.ui.states.ErrorDownloadPDFState
import br.com.norleno.resultados.examsResults.ui.states.ToastData
import br.com.norleno.resultados.examsResultsDetails.ui.states.SeeResultsPDFChipsState
import br.com.norleno.resultados.examsResultsDetails.ui.tabs.TabResultPdf
import br.com.norleno.resultados.examsResultsDetails.ui.viewmodel.ExamsResultsDetailsViewModel
import kotlinx.coroutines.launch

/**
 * Routes every user action back to the view model or navController, so this composable holds no
 * state of its own beyond the collected flows; isReviewed and openReview are only forwarded to the
 * PDF tab.
 */
@Composable
fun AllResultsScreen(
    modifier: Modifier = Modifier,
    navController: NavController,
    isReviewed: Boolean = false,
    productName: String,
    viewModel: ExamsResultsDetailsViewModel,
    openReview : ()->Unit,
) {

    // Each emission recomposes the screen, and collection pauses while the lifecycle is below
    // STARTED.
    val downloadState by viewModel.downloadPdfState.collectAsStateWithLifecycle()
    val toastData by viewModel.toastState.collectAsStateWithLifecycle()
    val chipsState by viewModel.chipsState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // The scope is bound to this composition, so a share coroutine launched from it is cancelled
    // when the screen leaves composition.
    val scope = rememberCoroutineScope()

    // Keyed on downloadState, so the effect restarts for every new state value. The when branches
    // are checked in order: a non-null success wins over any error, but while circularLoading is
    // still true a success falls through to the error checks. If no branch matches, no toast is
    // requested.
    LaunchedEffect(downloadState) {
        if (!downloadState.shouldShowToast) return@LaunchedEffect

        when {
            downloadState.success != null && !downloadState.circularLoading -> {
                // A PDF can be present yet still yield the error toast when savedFile.saved is
                // false, for example when the save to storage did not complete.
                val result = if (downloadState.savedFile.saved) ToastStyles.DOWNLOAD_SUCCESS else ToastStyles.DOWNLOAD_ERROR
                viewModel.setShowToast(
                    text = result.message,
                    style = result.style
                )
            }
            downloadState.error == ErrorDownloadPDFState.Error -> {
                val result = ToastStyles.DOWNLOAD_ERROR
                viewModel.setShowToast(
                    text = result.message,
                    style = result.style
                )
            }
            downloadState.error == ErrorDownloadPDFState.NoInternet -> {
                val result = ToastStyles.NO_INTERNET
                viewModel.setShowToast(
                    text = result.message,
                    style = result.style
                )
            }
        }
    }
    // The zero content insets leave paddingValues covering only the top bar, with no system-bar
    // padding added.
    Scaffold(
        modifier = modifier,
        topBar = {
            TopBarItemList(
                onBackClick = { navController.popBackStack() },
                onDownloadClick = {
                    val uri = downloadState.success ?: Uri.EMPTY
                    viewModel.savePdfFile(fileName = "todos-resultados", uri = uri)
                },
                onShareClick = {
                    scope.launch {
                        // Falls back to Uri.EMPTY when no PDF has been obtained yet; the top bar's
                        // enabled flag is tied to success being non-null.
                        val uri = downloadState.success ?: Uri.EMPTY
                        PdfManager.sharePdf(context, uri)
                    }
                },
                showDownload = true,
                showShare = true,
                enabled = downloadState.success != null
            )
        },
        containerColor = colorResource(id = R.color.appBackground),
        contentWindowInsets = WindowInsets(
            left = 0.dp, top = 0.dp, right = 0.dp, bottom = 0.dp
        ),
    ) { paddingValues ->
        SeeAllResultsPDFScreenContent(
            modifier = Modifier.padding(paddingValues),
            productName = productName,
            state = downloadState,
            data = toastData,
            onClearToast = { viewModel.clearToast() },
            onPdfSelected = { pdfUri ->
                val encodedUri = Uri.encode(pdfUri.toString())
                val encodedFileName = Uri.encode(downloadState.savedFile.fileName.ifEmpty { "todos-resultados" })
                navController.navigate("pdf_view_full_screen?uri=$encodedUri&fileName=$encodedFileName")
            },
            onLanguageClick = { viewModel.setShowLanguageBottomSheet(true) },
            onBack = { navController.popBackStack() },
            onRetry = { viewModel.retryDownload(fileName = "todos-resultados") },
            chipsState = chipsState,
            isReviewed = isReviewed,
            onOpenReview = openReview,
            onHideBanner = { viewModel.setHideBannerReviewResults() },
            onShare = {
                scope.launch {
                    // Unlike the top-bar share, this share does nothing when there is no Uri.
                    downloadState.success?.let { uri ->
                        PdfManager.sharePdf(context, uri)
                    }
                }
            }
        )

        // Both choosing an option and dismissing set the flag back to false, which closes the
        // sheet. A null languageOptions is shown as an empty list.
        if (chipsState.showLanguageBottomSheet) {
            RadioSelectBottomSheet(
                title = "Escolher idioma do resultado",
                options = chipsState.languageOptions ?: emptyList(),
                onOptionSelected = { option ->
                    viewModel.updateSelectedLanguageChip(option)
                    viewModel.setShowLanguageBottomSheet(false)
                },
                onClearClick = null,
                onDismissRequest = { viewModel.setShowLanguageBottomSheet(false) }
            )
        }
    }
}

/**
 * Stateless layout that receives everything from AllResultsScreen and reports user actions only
 * through the callbacks it is given.
 */
@Composable
private fun SeeAllResultsPDFScreenContent(
    modifier: Modifier = Modifier,
    productName: String,
    state: DownloadPDFState,
    data: ToastData?,
    onClearToast: () -> Unit,
    onPdfSelected: (Uri) -> Unit,
    onLanguageClick: () -> Unit,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    chipsState: SeeResultsPDFChipsState,
    isReviewed: Boolean,
    onOpenReview: () -> Unit,
    onHideBanner: () -> Unit,
    onShare: () -> Unit,
) {
    // A Box is used so the loading indicator and toast draw over the column, pinned to the top
    // centre.
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ProductTitle(productName)
            Spacer(modifier = Modifier.height(24.dp))
            // Always passed enabled = true; download availability is conveyed only through state.
            TabResultPdf(
                state,
                onFullScreenClick = onPdfSelected,
                onLanguageClick = onLanguageClick,
                onBackPressed = onBack,
                onRetryClick = onRetry,
                chipsState = chipsState,
                enabled = true,
                openReview = onOpenReview,
                onComponentCloseClicked = onHideBanner,
                onShareClick = onShare
            )
        }

        // The spinner and the toast are mutually exclusive through circularLoading, and both also
        // require shouldShowToast. For example, circularLoading true with shouldShowToast true
        // shows only the spinner.
        if (state.circularLoading && state.shouldShowToast) {
            DownloadComponent(
                circularLoading = true,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(horizontal = 24.dp, vertical = 0.dp)
            )
        }
        // The toast needs non-null data as well as a finished, toast-enabled state. It stays
        // visible until onDismiss calls clearToast, which is expected to null the data and hide
        // it.
        data?.let {
            if (!state.circularLoading && state.shouldShowToast) {
                ToastDownload(
                    message = it.message,
                    visible = true,
                    style = it.style,
                    onDismiss = onClearToast,
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(horizontal = 24.dp, vertical = 0.dp)
                )
            }
        }
    }
}

/**
 * Shows the product name, indented to sit beside the tab content below it.
 */
@Composable
private fun ProductTitle(productName: String) {
    Text(
        modifier = Modifier.padding(start = 22.dp),
        text = productName,
        style = headline04,
        color = colorResource(R.color.neutralSecondary)
    )
}
