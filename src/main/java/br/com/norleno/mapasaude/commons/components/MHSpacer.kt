/*
 * Gives Compose screens a fixed empty gap. Its width is zero, so inside a Row it adds no
 * horizontal space.
 */
package br.com.norleno.mapasaude.commons.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Vertical gap of [height] dp. */
@Composable
fun MHSpacer(height: Int) {
    Spacer(Modifier.height(height.dp))
}
