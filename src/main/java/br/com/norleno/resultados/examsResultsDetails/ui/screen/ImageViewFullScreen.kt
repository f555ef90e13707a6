/*
 * Shows an exam attachment image scaled to fit the whole screen, with two buttons floating over
 * its bottom-right corner. The image loads asynchronously from the attachment's uri. The share
 * button passes that same uri to ImageManager inside a coroutine tied to this composition, and the
 * back button pops the navigation back stack. Box draws its children in order, so the buttons sit
 * on top of the image.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.Color
import br.com.norleno.resultados.commons.appstyle.headline06
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.helpers.ImageManager
import br.com.norleno.resultados.examsResultsDetails.ui.models.FileAttachmentUI

import coil.compose.AsyncImage

import kotlinx.coroutines.launch

@Composable
fun ImageViewFullScreen(attachmentUI: FileAttachmentUI, navController: NavController) {
    // This scope is cancelled when the screen leaves composition, so a share coroutine still
    // running after the user goes back is cancelled with it.
    val scope = rememberCoroutineScope()
    // The context is read here because LocalContext.current can only be read during composition,
    // not inside the onClick lambda.
    val context = LocalContext.current
    // The navigation-bar inset padding keeps both the image and the buttons clear of the system
    // navigation bar.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .windowInsetsPadding(WindowInsets.navigationBars)
    ) {
        // ContentScale.Fit keeps the aspect ratio, so a non-matching image leaves empty bands. The
        // null contentDescription makes screen readers skip the image.
        AsyncImage(
            model = attachmentUI.uri,
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize(),
            alignment = Alignment.Center,
            contentScale = ContentScale.Fit,
        )
        // This full-size overlay adds 16dp of padding, so the row ends up 16dp from the right edge
        // and 16 + 24 = 40dp from the bottom.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp)
        ) {
            Row(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(bottom = 24.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {

                // The 42dp size matches the back button's 42dp height, so the two controls line up
                // in the centred row.
                FloatingActionButton(
                    onClick = {
                        scope.launch {
                            // Every attachment is shared with the MIME type image/jpeg, whatever
                            // its uri points to.
                            ImageManager.shareImage(context, attachmentUI.uri, "image/jpeg")
                        }
                    },
                    Modifier.size(42.dp),
                    shape = CircleShape,
                    containerColor = colorResource(R.color.primaryPure),
                ) { fabIcon() }
                Button(
                    onClick = { navController.popBackStack() },
                    modifier = Modifier.height(42.dp),
                    shape = RoundedCornerShape(48.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colorResource(R.color.primaryPure),
                    ),
                    contentPadding = PaddingValues(horizontal = 20.dp, vertical = 10.dp),
                ) { buttonLabel() }
            }
        }
    }
}

/**
 * Share icon of the floating button, white on the primary colour.
 */
@Composable
private fun fabIcon() {
    // "Ícone" is the content description that accessibility services read aloud.
    Icon(Icons.Default.Share, "Ícone", tint = Color.White)
}

/**
 * Label of the back button.
 */
@Composable
private fun RowScope.buttonLabel() {
    Text("Voltar", color = Color.White, style = headline06)
}
