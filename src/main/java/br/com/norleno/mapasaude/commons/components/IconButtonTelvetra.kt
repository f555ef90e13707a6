/*
 * Draws a Material icon button whose icon tint follows the enabled flag, switching between the two
 * caller-supplied colors.
 */
package br.com.norleno.mapasaude.commons.components

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

@Composable
fun IconButtonTelvetra(
  imageVector: ImageVector,
  contentDescription: String,
  enabledColor: Color,
  disabledColor: Color,
  enabled: Boolean = true,
  onClick: () -> Unit,
) {
  // Rebuilt only when enabled or onClick changes, so recomposition keeps the same lambda; it calls
  // onClick only while enabled, in addition to IconButton's own enabled flag.
  val onClickWrapper = remember(enabled, onClick) {
    {
      if (enabled) {
        onClick()
      }
    }
  }

  IconButton(
    enabled = enabled,
    onClick = onClickWrapper,
  ) {
    Icon(
      imageVector = imageVector,
      contentDescription = contentDescription,
      tint = if (enabled) enabledColor else disabledColor,
    )
  }
}
