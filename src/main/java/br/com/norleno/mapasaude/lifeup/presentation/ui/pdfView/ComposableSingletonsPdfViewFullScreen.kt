/*
 * Supplies white parts for the full-screen PDF view: a Material share icon and a "Voltar" label in
 * the app's headline06 style, which goes inside a Row.
 */
package br.com.norleno.mapasaude.lifeup.presentation.ui.pdfView

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import br.com.norleno.mapasaude.commons.themes.headline06

@Composable
private fun shareIcon() {
    // The content description is a fixed string instead of a string resource, so it does not
    // change with the device locale.
    Icon(
        imageVector = Icons.Default.Share,
        contentDescription = "Ícone",
        tint = Color.White
    )
}

// Content of the back button
@Composable
private fun RowScope.voltarText() {
    // The RowScope receiver means this can only be called from inside a Row's content lambda.
    Text(text = "Voltar", color = Color.White, style = headline06)
}
