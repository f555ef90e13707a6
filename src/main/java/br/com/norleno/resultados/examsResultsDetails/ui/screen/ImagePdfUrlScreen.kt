/*
 * Shows one exam-result attachment, either an image or a PDF, with a top bar for back, download
 * and share, floating share and full-screen buttons, and toasts that report download outcomes.
 * ImagePdfUrlScreen collects the view model's download and toast state, turns each download
 * outcome into a toast request, and routes user actions to handleDownload, handleShare or
 * navigation. ImagePdfUrlContent draws the attachment and the overlays from that state. Each of
 * the four places that pick a branch uses the same substring test, type containing "pdf", so a
 * type such as "application/pdf" takes the PDF path everywhere and anything else is treated as an
 * image.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.screen

import android.content.Context
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavController
import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.appstyle.ToastStyles
import br.com.norleno.resultados.commons.components.DownloadComponent
import br.com.norleno.resultados.commons.components.ToastDownload
import br.com.norleno.resultados.commons.components.hidePageNumberWhileAttached
import br.com.norleno.resultados.commons.helpers.ImageManager
import br.com.norleno.resultados.commons.helpers.PdfManager
import br.com.norleno.resultados.commons.widgets.ReviewBanner
import br.com.norleno.resultados.commons.widgets.TopTitle
import br.com.norleno.resultados.core.analytics.PDFViewAnalytics
import br.com.norleno.resultados.examsResults.ui.components.TopBarItemList
import br.com.norleno.resultados.examsResults.ui.states.DownloadPDFState
import br.com.norleno.resultados.examsResults.ui.states.ErrorDownloadPDFState
import br.com.norleno.resultados.examsResults.ui.states.ToastData
import br.com.norleno.resultados.examsResultsDetails.ui.models.FileAttachmentUI
import br.com.norleno.resultados.examsResultsDetails.ui.viewmodel.ExamsResultsDetailsViewModel
import coil.compose.AsyncImage
import com.rajat.pdfviewer.PdfRendererView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Entry point for the attachment viewer. It owns the state wiring and navigation, and leaves all
 * drawing to ImagePdfUrlContent.
 */
@Composable
fun ImagePdfUrlScreen(
    attachment: FileAttachmentUI,
    modifier: Modifier = Modifier,
    navController: NavController,
    viewModel: ExamsResultsDetailsViewModel,
    analytics: PDFViewAnalytics,
    openReview: () -> Unit,
) {
    // collectAsState recomposes this screen on every emission of either flow, which also re-keys
    // the LaunchedEffect below.
    val downloadPdfState by viewModel.downloadPdfState.collectAsState()
    val toastState by viewModel.toastState.collectAsState()
    val context = LocalContext.current
    // Jobs launched from this scope are cancelled when the screen leaves composition, so a share
    // or download started just before leaving may not finish.
    val scope = rememberCoroutineScope()

    // Keyed on the whole state, so the block runs again each time a non-equal DownloadPDFState
    // arrives. The order of the when branches matters: a non-null success wins even if error is
    // also set.
    LaunchedEffect(downloadPdfState) {
        when {
            downloadPdfState.success != null -> {
                // A success whose file was not saved still shows the download-error toast. For
                // example, success set and savedFile.saved false gives DOWNLOAD_ERROR, not
                // DOWNLOAD_SUCCESS.
                if (downloadPdfState.savedFile.saved) {
                    viewModel.setShowToast(
                        ToastStyles.DOWNLOAD_SUCCESS.message,
                        ToastStyles.DOWNLOAD_SUCCESS.style
                    )
                } else {
                    viewModel.setShowToast(
                        ToastStyles.DOWNLOAD_ERROR.message,
                        ToastStyles.DOWNLOAD_ERROR.style
                    )
                }
            }

            downloadPdfState.error == ErrorDownloadPDFState.Error -> {
                viewModel.setShowToast(
                    ToastStyles.DOWNLOAD_ERROR.message,
                    ToastStyles.DOWNLOAD_ERROR.style
                )
            }

            // Any other error value, and a state with neither success nor a matching error,
            // requests no toast.
            downloadPdfState.error == ErrorDownloadPDFState.NoInternet -> {
                viewModel.setShowToast(ToastStyles.NO_INTERNET.message, ToastStyles.NO_INTERNET.style)
            }
        }
    }

    val containerColor = colorResource(R.color.appBackground)
    // The Scaffold's innerPadding covers the top bar plus the navigation-bar insets, and it is
    // applied to the content through modifier.padding below.
    Scaffold(
        topBar = {
            TopBarItemList(
                onBackClick = {
                    navController.popBackStack()
                },
                onDownloadClick = {
                    handleDownload(scope = scope, attachment = attachment, viewModel = viewModel)
                },
                onShareClick = {
                    handleShare(scope = scope, context = context, attachment = attachment)
                },
                showDownload = true,
                showShare = true,
                enabled = true
            )
        },
        containerColor = containerColor,
        contentWindowInsets = WindowInsets.navigationBars
    ) { innerPadding ->
        ImagePdfUrlContent(
            attachment = attachment,
            modifier = modifier.padding(innerPadding),
            state = downloadPdfState,
            onFileClick = { attachment ->
                if (attachment.type.contains("pdf"))
                    navController.navigate("pdf_view_full_screen?uri=${android.net.Uri.encode(attachment.uri.toString())}&fileName=${android.net.Uri.encode(attachment.attachmentName ?: "Anexo")}")
                else {
                    // The attachment is stored on the current back-stack entry before navigate is
                    // called, because after navigate the current entry becomes the new
                    // destination. The image screen has no route arguments, so this is how the
                    // attachment reaches it.
                    navController.currentBackStackEntry?.savedStateHandle?.set(
                        "attachmentFile",
                        attachment
                    )
                    navController.navigate("image_full_screen")
                }
            },
            onShare = {
                handleShare(scope = scope, context = context, attachment = attachment)
            },
            onToastDismiss = {
                viewModel.clearToast()
            },
            data = toastState,
            analytics = analytics,
            onOpenReview = openReview,
            onCloseReview = {},
        )
    }
}

/**
 * Picks the PDF or image save call by the same type test as the rest of the file, and names a PDF
 * "Anexo" when attachmentName is null. It returns nothing, so this screen sees the outcome only
 * through downloadPdfState.
 */
private fun handleDownload(
    scope: CoroutineScope,
    attachment: FileAttachmentUI,
    viewModel: ExamsResultsDetailsViewModel
) {
    scope.launch {
        if (attachment.type.contains("pdf")) {
            Log.d("ALEX DOWNLOAD URI:", "${attachment.uri}")
            viewModel.savePdfFile(attachment.attachmentName ?: "Anexo", attachment.uri)
        } else {
            viewModel.saveImageFile(attachment.uri)
        }
    }
}

/**
 * Shares the PDF under its attachment name, or the image with a fixed image/jpeg MIME type,
 * whatever the image's actual format. The share runs inside the composition scope.
 */
private fun handleShare(
    scope: CoroutineScope,
    context: Context,
    attachment: FileAttachmentUI
) {
    scope.launch {
        if (attachment.type.contains("pdf"))
            PdfManager.sharePdf(
                context = context,
                uri = attachment.uri,
                fileName = attachment.attachmentName
            )
        else
            ImageManager.shareImage(
                context = context,
                uri = attachment.uri,
                mimeType = "image/jpeg"
            )
    }
}

/**
 * Draws the title, the optional review banner, the attachment itself, and the overlays. Later
 * children of the outer Box are drawn above earlier ones, so the progress indicator and toast sit
 * on top of the content.
 */
@Composable
private fun ImagePdfUrlContent(
    attachment: FileAttachmentUI,
    modifier: Modifier,
    state: DownloadPDFState,
    onFileClick: (FileAttachmentUI) -> Unit,
    onShare: () -> Unit,
    onToastDismiss: () -> Unit,
    data: ToastData?,
    analytics: PDFViewAnalytics,
    onOpenReview: () -> Unit,
    onCloseReview: () -> Unit,
) {
    // Holds the PdfRendererView created in the AndroidView factory so it can be reached from
    // Compose. It stays null for images.
    val pdfViewState = remember {
        mutableStateOf<PdfRendererView?>(null)
    }
    // isLoading, page and totalPages are written only by the PDF status callbacks below. They keep
    // their initial values for images.
    var isLoading by remember { mutableStateOf(true) }
    var page by remember { mutableIntStateOf(1) }
    var totalPages by remember { mutableIntStateOf(1) }
    Box(modifier = modifier.fillMaxSize()) {
        Column(
            modifier = Modifier.fillMaxSize()
        ) {

            TopTitle(attachment.attachmentName ?: "Anexo")
            Spacer(modifier = Modifier.height(24.dp))
            // Each banner action first runs the caller's callback and then sends its analytics
            // tag, so the click and close tags are sent only while the banner is shown.
            if (state.shouldShowResultsReview) {
                ReviewBanner(
                    {
                        onOpenReview()
                        analytics.sendTagResultExamExperienceClick()
                    },
                    {
                        onCloseReview()
                        analytics.sendTagResultExamExperienceClose()
                    },
                    16.dp
                )
            }
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = Color(0xFFAAAAAA))
                    .padding(8.dp)
            ) {
                // Every type but PDF is an image (as the attachment's file and onFileClick take it)
                // and is drawn with AsyncImage. PDF goes to the PdfRendererView branch.
                if (!attachment.type.contains("pdf")) {
                    // The model is the attachment URI, and ContentScale.Fit keeps the whole image
                    // visible, letterboxed inside the grey frame.
                    AsyncImage(
                        model = attachment.uri,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        alignment = Alignment.Center,
                        contentScale = ContentScale.Fit
                    )
                } else {
                    // The factory runs only once, when the view is first created, and there is no
                    // update block. A later recomposition with a different attachment does not
                    // reload the PDF in this view.
                    AndroidView(
                        factory = { context ->
                            val view = PdfRendererView(context)
                            pdfViewState.value = view

                            view.initWithUri(attachment.uri).apply {
                                // Hide the viewer's page number indicator
                                view.hidePageNumberWhileAttached()
                                // The listener is set after initWithUri, so it only receives
                                // events the viewer reports after this assignment.
                                view.statusListener = object : PdfRendererView.StatusCallBack {
                                    override fun onPdfLoadStart() {
                                        isLoading = true
                                    }

                                    override fun onPdfLoadSuccess(absolutePath: String) {
                                        isLoading = false
                                    }

                                    override fun onError(error: Throwable) {
                                        isLoading = false
                                    }

                                    // The viewer reports both the current page and the total, and
                                    // both are kept in Compose state on each change.
                                    override fun onPageChanged(currentPage: Int, totalPage: Int) {
                                        page = currentPage
                                        totalPages = totalPage
                                    }

                                }
                                view.statusListener?.onPdfLoadSuccess(attachment.uri.toString()) // initWithUri reports no success
                            }

                            view
                        },
                        modifier = Modifier.fillMaxSize()
                    )
                }
                // This inner Box fills the frame so the button row can be pinned to its bottom-end
                // corner, drawn over the image or PDF.
                Box(modifier = Modifier.fillMaxSize().padding(16.dp)) {
                    Row(modifier = Modifier.align(Alignment.BottomEnd).padding(bottom = 24.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                        // The share button repeats the top bar's share action through the onShare
                        // callback.
                        FloatingActionButton(
                            onClick = { onShare() },
                            modifier = Modifier.size(50.dp),
                            shape = CircleShape,
                            containerColor = colorResource(R.color.primaryPure),
                            content = {
                                Icon(
                                    painter = painterResource(R.drawable.ic_top_bar_share),
                                    contentDescription = "Ícone",
                                    modifier = Modifier.size(24.dp),

                                    )
                            }
                        )
                        // Opens the full-screen route chosen by onFileClick: a PDF route with
                        // encoded URI and name, or the image screen.
                        FloatingActionButton(
                            onClick = { onFileClick(attachment) },
                            modifier = Modifier.size(50.dp),
                            shape = CircleShape,
                            containerColor = colorResource(R.color.primaryPure),
                            contentColor = Color.White,
                            content = {
                                Icon(
                                    painter = painterResource(R.drawable.ic_search),
                                    contentDescription = "Tela Cheia",
                                    modifier = Modifier.size(24.dp),

                                    )
                            }
                        )
                    }

                }
            }
        }
        // Shown only while a download is in progress and the state asks for the toast area. It
        // takes the spot the toast uses once loading ends.
        if (state.circularLoading && state.shouldShowToast) {
            DownloadComponent(
                true,
                Modifier
                    .align(Alignment.TopCenter)
                    .padding(horizontal = 24.dp)
            )
        }
        data?.let {
            // The toast needs toast data, loading finished and shouldShowToast all true. Because
            // circularLoading is tested with opposite values here and above, the progress
            // indicator and the toast never show together.
            if (!state.circularLoading && state.shouldShowToast) {
                ToastDownload(
                    message = it.message,
                    visible = true,
                    style = it.style,
                    onDismiss = onToastDismiss,
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(horizontal = 24.dp)
                )
            }
        }
    }
}

@Preview(showBackground = true, showSystemUi = true, device = Devices.PIXEL_5)
@Composable
private fun WebViewScreenPreview() {
}
