/*
 * Draws an endless, indeterminate progress bar: a translucent rounded track whose width comes from
 * the caller's modifier, with a solid indicator of fixed width sliding across it.
 * BoxWithConstraints gives the track's available width. That width and the indicator width are
 * turned into pixels. An infinite transition then runs a fraction from 0 to 1 and back, and the
 * indicator's offset is that fraction times the free space between the two widths.
 */
package br.com.norleno.resultados.commons.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

import br.com.norleno.resultados.R

@Composable
fun LinearInfiniteProgressBar(
    modifier: Modifier = Modifier,
    width: Dp = 80.dp,
    height: Dp = 4.dp,
    color: Color = colorResource(id = R.color.primaryPure)
) {
    // The track uses the same color as the indicator at 30% alpha, so one color parameter styles
    // both.
    BoxWithConstraints(
        modifier = modifier
            .height(height)
            .background(
                color = color.copy(alpha = 0.3f),
                shape = RoundedCornerShape(4.dp)
            )
    ) {
        // Pixel values come from the current density, so the offset math matches the screen the
        // bar is drawn on.
        val density = LocalDensity.current

        val pxMaxWidth = with(density) { maxWidth.toPx() }
        val pxWidth = with(density) { width.toPx() }

        val infiniteTransition = rememberInfiniteTransition()
        // Each pass lasts 600 ms at constant speed, and Reverse makes the indicator bounce rather
        // than jump back to the start. For example, a 200dp track and an 80dp indicator at density
        // 2 give 240px of free space, so a value of 0.5 puts the indicator at 120px.
        val animationValue by infiniteTransition.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(600, easing = LinearEasing),
                repeatMode = RepeatMode.Reverse
            )
        )

        // Slides the indicator back and forth across the free track width
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .width(width)
                .offset { IntOffset(((pxMaxWidth - pxWidth) * animationValue).toInt(), 0) }
                .background(
                    color = color,
                    shape = RoundedCornerShape(4.dp)
                )
        )
    }
}
