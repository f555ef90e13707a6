/*
 * Shows the PDF result tab by picking one view from DownloadPDFState, checked in a fixed order:
 * the incorporated-result error, the loading spinner, the generic error, and finally the PDF
 * viewer. Each branch sends an analytics tag when it appears. Button clicks call the caller's
 * callback and also send a tag. When no condition matches, for example loading with
 * shouldShowToast true and neither error nor success set, the tab draws nothing.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.tabs

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.components.PdfViewerCustom
import br.com.norleno.resultados.commons.widgets.ReviewBanner
import br.com.norleno.resultados.core.analytics.PDFViewAnalytics
import br.com.norleno.resultados.core.ui.GenericErrorScreen
import br.com.norleno.resultados.examsResults.ui.states.DownloadPDFState
import br.com.norleno.resultados.examsResultsDetails.ui.states.SeeResultsPDFChipsState
import org.koin.compose.koinInject

/**
 * Holds no state of its own. Everything shown comes from state and chipsState, and every action
 * goes back to the caller through the callbacks.
 */
@Composable
fun TabResultPdf(
    state: DownloadPDFState,
    onFullScreenClick: (Uri) -> Unit,
    onLanguageClick: () -> Unit,
    onBackPressed: () -> Unit,
    onRetryClick: () -> Unit,
    chipsState: SeeResultsPDFChipsState,
    enabled: Boolean,
    openReview: () -> Unit,
    onComponentCloseClicked: () -> Unit,
    onShareClick: () -> Unit
) {
    // The analytics object is resolved from Koin during composition and is shared by every branch
    // below.
    val analytics: PDFViewAnalytics = koinInject()

    // This is checked first, so an incorporated result shows its message even if loading, error or
    // success are also set.
    if (state.incorporatedResultAnotherItem) {
        Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // Keyed on Unit, so it is sent once each time this branch enters composition.
            LaunchedEffect(Unit) {
                // The tag is sent from a coroutine after composition, not during it.
                analytics.sendTagShowResultIncorporated()
            }
            // The back button sends its tag before calling onBackPressed.
            GenericErrorScreen(
                messageRes = R.string.result_list_incorporated_message_error,
                imageRes = R.drawable.ic_results_error_incorporated,
                titleRes = R.string.result_list_incorporated_title_error,
                primaryButtonTextRes = R.string.result_list_incorporated_button_error,
                onPrimaryClick = {
                    analytics.sendTagResultIncorporatedBackClick()
                    onBackPressed()
                }
            )
        }
    } else if (state.circularLoading && !state.shouldShowToast) {
        // The spinner is skipped while shouldShowToast is true, and control falls through to the
        // error and success checks. For example, loading true, toast true and success set shows
        // the PDF rather than the spinner.
        Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // The spinner is a fixed 56dp circle in the primaryPure color, centered by the
                // enclosing boxes.
                CircularProgressIndicator(
                    modifier = Modifier
                        .size(56.dp),
                    color = colorResource(id = R.color.primaryPure)
                )
            }
        }
    } else if (state.error != null) {
        // This branch is reached only when the result is not incorporated and the spinner case did
        // not apply.
        Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // This is also sent once each time the error branch enters composition.
            LaunchedEffect(Unit) {
                analytics.sendTagShowResultExamFileError()
            }
            // The retry tag is sent before onRetryClick runs.
            GenericErrorScreen(
                messageRes = R.string.result_list_screen_title_error,
                imageRes = R.drawable.ic_results_generic_error,
                titleRes = R.string.result_list_screen_title_error_sorry,
                primaryButtonTextRes = R.string.result_list_error_title_try_again,
                onPrimaryClick = {
                    analytics.sendTagShowResultExamFileErrorTryClick()
                    onRetryClick()
                }
            )
        }
    } else if (state.success != null) {
        // Keyed on Unit, so the viewed-file tag is sent once each time the success branch enters
        // composition, not on every recomposition.
        LaunchedEffect(Unit) {
            analytics.sendTagShowResultExamFile()
        }
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A 24dp gap at the top sits above either the banner or the viewer.
            Spacer(modifier = Modifier.height(24.dp))
            if (state.shouldShowResultsReview) {
                // In both callbacks the caller's action runs first and the tag is sent second.
                ReviewBanner(
                    openReview = {
                        openReview()
                        analytics.sendTagResultExamExperienceClick()
                    },
                    onComponentCloseClicked = {
                        onComponentCloseClicked()
                        analytics.sendTagResultExamExperienceClose()
                    }
                )
            }
            // The grey background with 8dp padding forms a frame around the PDF pages.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0xFFAAAAAA))
                    .padding(8.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // state.success is non-null here because of the branch check. The language chip
                // appears only when enabled is true. The full-screen callback passes on the Uri
                // that the viewer provides.
                PdfViewerCustom(
                    uri = state.success,
                    modifier = Modifier.fillMaxSize(),
                    onFullScreenClick = { onFullScreenClick(it) },
                    onChipClick = { onLanguageClick() },
                    onShareClick = { onShareClick() },
                    showActions = true,
                    chipsState = chipsState,
                    showLanguageChip = enabled
                )
            }
        }
    }
}
