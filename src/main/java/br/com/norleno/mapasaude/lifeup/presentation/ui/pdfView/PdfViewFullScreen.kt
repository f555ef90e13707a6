/*
 * Shows a PDF from a Uri full screen, with a floating row of two controls over it. The outer Box
 * supplies a gray backdrop inset from the system bars. The viewer fills that area, and a second
 * full-size Box is drawn on top to hold the share and close buttons. Sharing runs in a coroutine
 * tied to this composable's lifetime. Closing is left entirely to the caller through onBack.
 */
package br.com.norleno.mapasaude.lifeup.presentation.ui.pdfView

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import br.com.norleno.mapasaude.R
import br.com.norleno.mapasaude.commons.components.SimplePdfViewer
import br.com.norleno.mapasaude.helpers.PdfManager
import kotlinx.coroutines.launch

@Composable
fun PdfViewFullScreen(
    modifier: Modifier = Modifier,
    fileName: String,
    uri: Uri,
    onBack: () -> Unit,
) {

    // The share call is launched in this scope rather than run in the click handler. The scope is
    // cancelled when the screen leaves composition, so an unfinished share is cancelled with it.
    val coroutineScope = rememberCoroutineScope()
    // The context is read here during composition because the onClick lambdas run outside
    // composition, where LocalContext cannot be read.
    val localContext = LocalContext.current

    // The system-bar insets keep the content clear of the status and navigation bars, and the 8dp
    // adds a margin inside them. The caller's modifier is not applied to this Box; it goes to the
    // viewer and the overlay instead.
    Box(
        modifier = Modifier
            .background(Color(0xFFAAAAAA))
            .padding(WindowInsets.systemBars.asPaddingValues())
            .padding(8.dp)
    ) {
        // The viewer's own actions are turned off, so sharing and closing come only from the
        // overlay row below.
        SimplePdfViewer(
            uri = uri,
            modifier = modifier
                .fillMaxSize(),
            showActions = false
        )

        // As the later child of the Box, this layer is drawn over the viewer and takes the same
        // caller modifier plus 16dp of padding.
        Box(modifier = modifier
            .fillMaxSize()
            .padding(16.dp)) {
            // The 16dp overlay padding plus this 24dp bottom padding puts the row 40dp above the
            // bottom edge and 16dp in from the right edge of the padded area.
            Row(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(bottom = 24.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                FloatingActionButton(
                    onClick = {
                        coroutineScope.launch {
                            // The file name is passed along with the Uri for the share.
                            PdfManager.sharePdf(localContext, uri, fileName)
                        }
                    },
                    shape = CircleShape,
                    containerColor = colorResource(R.color.primaryPure),
                    modifier = Modifier
                        .size(42.dp)
                ) {
                    Spacer(
                        modifier = Modifier
                            .width(5.dp)
                    )
                    Icon(
                        modifier = Modifier
                            .padding(4.dp)
                            .size(18.dp),
                        imageVector = ImageVector.vectorResource(R.drawable.ic_share),
                        contentDescription = null,
                        tint = Color.White
                    )
                }

                // The 42dp height matches the 42dp share button, so both sit level in the row. The
                // button only invokes onBack; this screen never dismisses itself.
                Button(
                    onClick = {
                        onBack()
                    },
                    modifier = Modifier
                        .height(42.dp),
                    shape = RoundedCornerShape(48.dp),
                    contentPadding = PaddingValues(
                        horizontal = 20.dp,
                        vertical = 10.dp
                    ),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colorResource(R.color.primaryPure),
                    )
                ) {
                    Text(text = "Fechar",
                        style = TextStyle(
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold
                        ),
                        lineHeight = 10.sp)
                }
            }
        }


    }
}
