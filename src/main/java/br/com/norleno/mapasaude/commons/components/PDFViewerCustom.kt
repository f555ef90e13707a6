/*
 * Shows a PDF from a Uri inside Compose by hosting the library's PdfRendererView through
 * AndroidView, and draws its own loading spinner, page label and action buttons on top of it. The
 * view's status callbacks write Compose state (isLoading, page, total), and those writes recompose
 * the overlays drawn above the view. A global layout listener, registered only while the view is
 * attached, keeps the library's built-in page number hidden so only the custom label shows. Share
 * and maximize clicks go to the caller through optional lambdas.
 */
package br.com.norleno.mapasaude.commons.components

import android.net.Uri
import android.view.View
import android.view.ViewTreeObserver
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.OpenInFull
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import br.com.norleno.mapasaude.R
import com.rajat.pdfviewer.PdfRendererView

/**
 * showActions only decides whether the two floating buttons are composed; the page label and the
 * spinner are shown either way.
 */
@Composable
fun SimplePdfViewer(
    uri: Uri,
    modifier: Modifier = Modifier,
    onShareClick: ((Uri) -> Unit)? = null,
    onMaximizeClick: (() -> Unit)? = null,
    showActions: Boolean = true
) {
    // These are remembered without a key, so they survive recomposition but keep their values if
    // uri changes. They start at 1 and 1, so the label reads "Pag 1 de 1" until the first
    // onPageChanged.
    var page by remember { mutableIntStateOf(1) }
    var total by remember { mutableIntStateOf(1) }
    var isLoading by remember { mutableStateOf(true) }
    // Holds the created view once the factory has run; before that it is null.
    val pdfView = remember { mutableStateOf<PdfRendererView?>(null) }

    Box(modifier = modifier) {
        // The factory runs once, when this AndroidView enters composition, so uri, the listeners
        // and the initial load are set up a single time. No update block reads uri again on later
        // recompositions.
        AndroidView(
            factory = { ctx ->
                val view = PdfRendererView(ctx)
                pdfView.value = view

                view.initWithUri(uri)

                // Remover o contador de páginas padrão da biblioteca
                val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                    // A global layout listener fires on every layout pass while the viewer is
                    // attached, so the library's page indicator is hidden again whenever a layout
                    // could have shown it. If the id is not found, the null-safe call skips it.
                    try {
                        // Tente encontrar e esconder o indicador de página da biblioteca
                        val pageIndicator = view.findViewById<View>(R.id.pageNumber)
                        // GONE also removes the indicator from layout, so it takes no space,
                        // unlike INVISIBLE.
                        pageIndicator?.visibility = View.GONE
                    } catch (e: Exception) {
                        // A failure is only logged, so the lookup never stops the layout pass.
                        e.printStackTrace()
                    }
                }
                view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        // Paired with the removal on detach, so the listener lives only while the
                        // view is in a window and is not left on the tree after the view leaves
                        // it.
                        v.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
                    }

                    override fun onViewDetachedFromWindow(v: View) {
                        v.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
                    }
                })

                view.statusListener = object : PdfRendererView.StatusCallBack {
                    override fun onPdfLoadStart() {
                        // Writes to Compose state, so the spinner overlay below is recomposed into
                        // view.
                        isLoading = true
                    }

                    // The factory also calls this directly with the uri string right after
                    // installing the listener, so the spinner clears as soon as the view is built.
                    override fun onPdfLoadSuccess(absolutePath: String) {
                        isLoading = false
                    }

                    override fun onError(error: Throwable) {
                        // A failed load also clears the spinner, and the error itself is not
                        // passed on to the caller.
                        isLoading = false
                    }

                    override fun onPageChanged(currentPage: Int, totalPage: Int) {
                        // The viewer gives the page 0-based; the label counts from 1, as its own indicator (hidden) does.
                        page = currentPage + 1
                        // For example, currentPage 0 with totalPage 12 makes the label read "Pag 1
                        // de 12".
                        total = totalPage
                    }
                }
                view.statusListener?.onPdfLoadSuccess(uri.toString()) // initWithUri reports no success
                view
            },
            modifier = Modifier.fillMaxSize()
        )

        // Loading indicator customizado
        if (isLoading) {
            // It is drawn after the AndroidView in the same Box, so it sits on top of the PDF and
            // is centered over the full area.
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

        // Informações da página (canto superior direito)
        Row(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(20.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The text reads the page and total state, so each onPageChanged recomposes it.
            Box(
                modifier = Modifier
                    .background(
                        Color(0xFF1A1A1A),
                        shape = RoundedCornerShape(8.dp)
                    )
                    .padding(horizontal = 8.dp, vertical = 4.dp)
            ) {
                Text(
                    text = "Pag $page de $total",
                    color = Color.White,
                    fontSize = 10.sp
                )
            }
        }

        // Botões de ação
        if (showActions) {
            // When onMaximizeClick or onShareClick is null, the matching button stays visible but its
            // click does nothing. Share passes the same uri the viewer was given.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp)
            ) {
                // Botões inferiores (maximizar e compartilhar)
                Row(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(bottom = 24.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Botão Maximizar
                    FloatingActionButton(
                        onClick = { onMaximizeClick?.invoke() },
                        modifier = Modifier.size(50.dp),
                        shape = CircleShape,
                        containerColor = colorResource(R.color.primaryPure)
                    ) {
                        // This button sets no contentColor, so its icon tint follows the Material3
                        // default for the container color, while the share icon is set to white.
                        Icon(Icons.Default.OpenInFull, contentDescription = "Maximizar PDF")
                    }

                    // Botão Compartilhar
                    FloatingActionButton(
                        onClick = { onShareClick?.invoke(uri) },
                        modifier = Modifier.size(50.dp),
                        shape = CircleShape,
                        containerColor = colorResource(R.color.primaryPure),
                        contentColor = Color.White
                    ) {
                        // The paddings add up: 16dp from the outer Box plus 24dp more at the
                        // bottom place the buttons 16dp from the right edge and 40dp from the
                        // bottom.
                        Icon(Icons.Default.Share, contentDescription = "Compartilhar PDF")
                    }
                }
            }
        }

    }
}
