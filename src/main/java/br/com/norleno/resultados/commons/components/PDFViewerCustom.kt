/*
 * Shows a PDF from a uri on a Compose screen by hosting PdfRendererView inside AndroidView, with
 * Compose overlays drawn over it: a loading spinner, a top-right row holding an optional language
 * chip and a page label, and optional bottom-right share and full-screen buttons. The view's
 * status callbacks write into remembered Compose state (loading flag, current page, page total),
 * and the body reads that state, so each write recomposes the overlays. The extension at the end
 * keeps the view's own page number hidden, so only the Compose label shows. Clicks go to the
 * optional callbacks, and a null callback makes its control do nothing.
 */
package br.com.norleno.resultados.commons.components

import androidx.compose.ui.res.painterResource
import android.net.Uri
import android.view.View
import android.view.ViewTreeObserver
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.appstyle.subtitle01
import br.com.norleno.resultados.examsResultsDetails.ui.states.SeeResultsPDFChipsState
import com.rajat.pdfviewer.PdfRendererView

/**
 * showActions, chipsState and showLanguageChip have no defaults, so each caller decides which
 * overlays appear; chipsState is read only for the selected chip's text.
 */
@Composable
fun PdfViewerCustom(
    uri: Uri,
    modifier: Modifier = Modifier,
    onFullScreenClick: ((Uri) -> Unit)? = null,
    onChipClick: (() -> Unit)? = null,
    onShareClick: (() -> Unit)? = null,
    showActions: Boolean,
    chipsState: SeeResultsPDFChipsState,
    showLanguageChip: Boolean,
) {
    // Page and total both start at 1, so the label reads "Pag 1 de 1" until the first
    // onPageChanged arrives.
    val page = remember { mutableIntStateOf(1) }
    val total = remember { mutableIntStateOf(1) }
    // Starts true so the spinner covers the viewer from the first frame.
    val isLoading = remember { mutableStateOf(true) }
    val pdfView = remember { mutableStateOf<PdfRendererView?>(null) }
    Box(
        modifier = modifier
    ) {
        // The factory runs only when the view is first created, so uri is read once here. The
        // callbacks capture the remembered state objects rather than their values, so their writes
        // reach every later recomposition.
        AndroidView(
            factory = { ctx ->
                PdfRendererView(ctx).apply {
                    pdfView.value = this
                    initWithUri(uri)
                    // Hide the viewer's built-in page number; the page is shown in the overlay instead
                    hidePageNumberWhileAttached()
                    // The listener is assigned before the manual success call below, so that call
                    // reaches it.
                    statusListener = object : PdfRendererView.StatusCallBack {
                        override fun onPdfLoadStart() {
                            // Brings the spinner back if the viewer starts a load after the
                            // factory has run.
                            isLoading.value = true
                        }

                        override fun onPdfLoadSuccess(absolutePath: String) {
                            isLoading.value = false
                        }

                        // An error also clears the spinner, so a failed load leaves the viewer
                        // area with no progress indicator and no message.
                        override fun onError(error: Throwable) {
                            isLoading.value = false
                        }

                        override fun onPageChanged(currentPage: Int, totalPage: Int) {
                            // The viewer gives the page 0-based; the label counts from 1, as its own indicator (hidden) does.
                            page.intValue = currentPage + 1
                            // Example: currentPage 0 with totalPage 5 makes the label read "Pag 1
                            // de 5".
                            total.intValue = totalPage
                        }
                    }
                    // Because this runs right after setup, isLoading turns false as soon as the
                    // factory has run, and the spinner shows again only if onPdfLoadStart fires
                    // later.
                    statusListener?.onPdfLoadSuccess(uri.toString()) // initWithUri reports no success
                }
            },
            modifier = Modifier.fillMaxSize()
        )
        // Declared after the AndroidView in the same Box, so the spinner draws on top of the
        // viewer.
        if (isLoading.value) {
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
        // Stays in the top-right corner whatever the loading state; when the chip is present it
        // sits to the left of the page label, 8dp apart.
        Row(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(20.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (showLanguageChip) {
                // If the selected chip or its text is null, no chip is drawn even when
                // showLanguageChip is true; tapping a drawn chip calls onChipClick.
                chipsState.selectedLanguageChip?.text?.let { chipText ->
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(8.dp))
                            .background(colorResource(R.color.primaryPure))
                            .clickable { onChipClick?.invoke() }
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(text = chipText, color = Color.White, style = subtitle01)
                            Spacer(modifier = Modifier.width(10.dp))
                            Icon(
                                imageVector = ImageVector.vectorResource(id = R.drawable.ic_arrow_down),
                                contentDescription = "Seta",
                                modifier = Modifier.size(10.dp),
                                tint = Color.White
                            )
                        }
                    }
                }
            }
            // The dark rounded background keeps the white label readable over any page content.
            Box(
                modifier = Modifier
                    .background(Color(0xFF1A1A1A), RoundedCornerShape(8.dp))
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = "Pag ${page.intValue} de ${total.intValue}",
                    color = Color.White,
                    fontSize = 10.sp
                )
            }
        }
        // The outer Box fills the parent with 16dp padding and the row adds 24dp at the bottom, so
        // the buttons sit 16dp from the right edge and 40dp from the bottom.
        if (showActions) {
            Box(
                modifier = Modifier.fillMaxSize().padding(16.dp)
            ) {
                Row(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(bottom = 24.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // When onShareClick is null, a click does nothing. The result tab passes its
                    // share action here.
                    FloatingActionButton(
                        onClick = { onShareClick?.invoke() },
                        modifier = Modifier.size(50.dp),
                        shape = CircleShape,
                        containerColor = colorResource(R.color.primaryPure)
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_top_bar_share),
                            contentDescription = "Ícone",
                            modifier = Modifier.size(24.dp)
                        )
                    }
                    // The full-screen callback receives the same uri the viewer was initialised with;
                    // the result tab opens it full screen.
                    FloatingActionButton(
                        onClick = { onFullScreenClick?.invoke(uri) },
                        modifier = Modifier.size(50.dp),
                        shape = CircleShape,
                        containerColor = colorResource(R.color.primaryPure),
                        contentColor = Color.White
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_fullscreen),
                            contentDescription = "Tela Cheia",
                            modifier = Modifier.size(24.dp)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Hides the viewer's built-in page number while it is attached. The global layout listener fires
 * on every layout pass, so the page number is hidden again each time the viewer lays out; it goes
 * on the window's observer when the viewer attaches and comes off when it detaches. The ?. covers
 * a pass where no view with that id exists.
 */
internal fun PdfRendererView.hidePageNumberWhileAttached() {
    // A single listener instance is kept so that the object added on attach is the same one
    // removed on detach; a fresh lambda at removal would not match.
    val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        try {
            findViewById<View>(R.id.pageNumber)?.visibility = View.GONE
        } catch (e: Exception) {
            // Any exception from the lookup is printed and swallowed, so a failure here never
            // escapes the layout pass.
            e.printStackTrace()
        }
    }
    // This is called inside the AndroidView factory, before the view is added to a window, so the
    // attach callback is what first registers the layout listener.
    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            // The observer is taken from the attached view, so the listener runs on the window's
            // layout passes.
            v.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        }

        override fun onViewDetachedFromWindow(v: View) {
            // Removing the listener stops the re-hiding; if the view attaches again, the attach
            // callback registers it again.
            v.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        }
    })
}
