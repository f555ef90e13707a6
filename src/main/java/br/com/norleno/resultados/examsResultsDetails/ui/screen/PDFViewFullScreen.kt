/*
 * Shows a PDF from a uri filling the screen, with a share button and a back button laid over its
 * bottom-right corner. The viewer is drawn first with its own actions and language chip turned
 * off, so only this screen's buttons act on the document. The share button launches a coroutine
 * that hands the context, uri and fileName to PdfManager.sharePdf. The back button pops the
 * navigation back stack.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.Color
import br.com.norleno.resultados.commons.appstyle.headline06
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.components.PdfViewerCustom
import br.com.norleno.resultados.commons.helpers.PdfManager
import br.com.norleno.resultados.examsResultsDetails.ui.states.SeeResultsPDFChipsState
import kotlinx.coroutines.launch

@Composable
fun PdfViewFullScreen(
    modifier: Modifier = Modifier,
    fileName: String,
    uri: Uri,
    navController: NavController
) {
    // The scope is tied to this composition, so a share coroutine still running is cancelled when
    // the screen leaves composition.
    val scope = rememberCoroutineScope()
    // Read here during composition because a composition local cannot be read inside the onClick
    // lambda.
    val context = LocalContext.current
    Box(
        contentAlignment = Alignment.TopStart,
    ) {
        // Drawn before the overlay Box, so the buttons in that later sibling are drawn on top of
        // the pages.
        PdfViewerCustom(
            uri = uri,
            modifier = modifier.fillMaxSize(),
            showActions = false,
            chipsState = SeeResultsPDFChipsState(),
            showLanguageChip = false
        )
        // The 16dp padding plus the Row's 24dp bottom padding places the buttons 40dp above the
        // bottom edge and 16dp from the right edge.
        Box(
            modifier = modifier
                .fillMaxSize()
                .padding(16.dp),
        ) {

            // Both children are 42dp tall, so vertical centring lines them up, with a 12dp gap
            // between them.
            Row(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(
                        bottom = 24.dp,
                    ),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                FloatingActionButton(
                    onClick = {
                        scope.launch {
                            PdfManager.sharePdf(context, uri, fileName)
                        }
                    },
                    modifier = Modifier.size(42.dp),
                    shape = CircleShape,
                    containerColor = colorResource(id = R.color.primaryPure)
                ) {
                    fabIcon()
                }

                // Returns to the previous destination without passing any result back.
                Button(
                    onClick = { navController.popBackStack() },
                    modifier = Modifier
                        .height(42.dp),
                    shape = RoundedCornerShape(48.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colorResource(id = R.color.primaryPure)
                    ),
                    contentPadding = PaddingValues(horizontal = 20.dp, vertical = 10.dp)
                ) {

                    buttonLabel()
                }
            }
        }
    }
}

/**
 * Share icon of the floating button, white on the primary colour.
 */
@Composable
private fun fabIcon() {
    // "Ícone" is the content description that accessibility services read out.
    Icon(Icons.Default.Share, "Ícone", tint = Color.White)
}

/**
 * Label of the back button.
 */
@Composable
private fun RowScope.buttonLabel() {
    // The RowScope receiver lets this be called only inside a Row-scoped content block such as the
    // Button's.
    Text("Voltar", color = Color.White, style = headline06)
}
