/*
 * Shows a dismissible toast banner whose colors and leading icon come from a ToastStyle, sliding
 * in from the top or bottom edge and fading out. While visible is true, a launched effect waits
 * durationMillis and then calls onDismiss, and the close icon calls onDismiss too. The caller owns
 * the visible flag and must set it to false in onDismiss for the toast to hide. A preview renders
 * it with fixed sample values.
 */
package br.com.norleno.resultados.commons.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import br.com.norleno.resultados.commons.appstyle.subtitle01
import br.com.norleno.resultados.examsResults.ui.components.ToastStyle
import kotlinx.coroutines.delay

@Composable
fun ToastDownload(
    message: String,
    visible: Boolean,
    style: ToastStyle,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    durationMillis: Long = 2000,
    position: ToastPosition = ToastPosition.Top
) {
    // Colors and icon are resolved from the style's resource ids on every composition, even while
    // the toast is hidden.
    val background = colorResource(style.backgroundColorRes)
    val textColor = colorResource(style.textColorRes)
    val iconPainter = painterResource(id = style.iconRes)

    // Auto-dismiss after the given duration while the toast is shown
    if (visible) {
        // Keyed on visible, so the timer starts each time visible becomes true. When the caller
        // sets visible to false, the effect leaves composition and its pending delay is cancelled.
        // Changing durationMillis while shown does not restart the timer.
        LaunchedEffect(visible) {
            delay(durationMillis)
            onDismiss()
        }
    }

    // initialOffsetY receives the toast's full height, so a 48px-tall toast starts at -48 (above
    // its spot) for Top and +48 (below it) for Bottom.
    val enterTransition = when (position) {
        ToastPosition.Top -> slideInVertically(initialOffsetY = { -it }) + fadeIn()
        ToastPosition.Bottom -> slideInVertically(initialOffsetY = { it }) + fadeIn()
    }

    // Exit is a plain fade for both positions.
    AnimatedVisibility(
        visible = visible,
        enter = enterTransition,
        exit = fadeOut()
    ) {
        // Shadow and background share the same 12dp shape so the shadow follows the rounded
        // corners; the caller's modifier is applied before them.
        Box(
            modifier = modifier
                .shadow(6.dp, RoundedCornerShape(12.dp))
                .background(background, RoundedCornerShape(12.dp))
                .padding(horizontal = 16.dp, vertical = 12.dp)
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Icon(
                    painter = iconPainter,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = textColor
                )
                // Weight 1f lets the text fill the remaining width, keeping the close icon at the
                // row's end.
                Text(
                    text = message,
                    color = textColor,
                    textAlign = TextAlign.Start,
                    style = subtitle01,
                    modifier = Modifier.weight(1f)
                )
                // Only the 20dp icon itself is tappable.
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = "Fechar",
                    modifier = Modifier
                        .size(20.dp)
                        .clickable { onDismiss() },
                    tint = textColor.copy(alpha = .8f)
                )
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun CustomToastPreview() {
    Box(modifier = Modifier.padding(32.dp)) {
        // With an empty onDismiss, the preview toast stays visible after the 2000ms timer fires.
        ToastDownload(
            message = "Erro ao salvar PDF",
            visible = true,
            style = ToastStyle.SUCCESS,
            onDismiss = { }
        )
    }
}
