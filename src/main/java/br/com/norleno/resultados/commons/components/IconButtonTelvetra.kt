package br.com.norleno.resultados.commons.components

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * An icon button whose tint follows [enabled]; a click while disabled is dropped.
 */
@Composable
fun IconButtonTelvetra(
    imageVector: ImageVector,
    contentDescription: String,
    enabledColor: Color,
    disabledColor: Color,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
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
