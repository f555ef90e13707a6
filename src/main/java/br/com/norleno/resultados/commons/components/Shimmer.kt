/*
 * Turns any modifier into a loading placeholder while isLoading is true. It measures the element,
 * paints a background under its content, then lays a moving diagonal gradient on top. An infinite
 * one-second linear transition drives the gradient's horizontal offset, and the measured size sets
 * both the sweep range and the gradient's extent. When not loading, the modifier comes back
 * unchanged.
 */
package br.com.norleno.resultados.commons.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.IntSize

fun Modifier.shimmerEffect(
    isLoading: Boolean,
    backgroundColor: Color = Color.LightGray,
    shimmerColors: List<Color> =  listOf(
        Color.Gray.copy(alpha = 0.6f),
        Color.Gray.copy(alpha = 0.2f),
        Color.Gray.copy(alpha = 0.6f)
    ),
): Modifier {
        return if (isLoading) {
        composed {
            // Starts at zero, so before the first layout both ends of the sweep are 0 and the
            // gradient has no width; writing the measured size here recomposes with real bounds.
            var containerSize by remember { mutableStateOf(IntSize.Zero) }
            val transition = rememberInfiniteTransition(label = "")

            // Sweeps the gradient from two widths left of the container to two widths right of it.
            val offset = transition.animateFloat(
                initialValue = -2f * containerSize.width,
                targetValue = 2f * containerSize.width,
                animationSpec = infiniteRepeatable(
                    animation = tween(
                        durationMillis = 1000,
                        easing = LinearEasing,
                    ),
                    repeatMode = RepeatMode.Restart
                ),
                label = "",
            )

            this
                .onGloballyPositioned {
                    containerSize = it.size
                }
                .drawWithContent {
                    if (isLoading) {
                        drawRect(
                            color = backgroundColor,
                        )
                    }
                    drawContent()
                    // The gradient spans one width diagonally, from (offset, 0) to (offset +
                    // width, height); with width 200, height 50 and offset -100 it runs from
                    // (-100, 0) to (100, 50).
                    val brush = Brush.linearGradient(
                        colors = shimmerColors,
                        start = Offset(offset.value, 0f),
                        end = Offset(offset.value + containerSize.width, containerSize.height.toFloat()),
                    )

                    // SrcAtop keeps the destination's alpha, so the gradient tints only pixels
                    // already drawn by the background and content.
                    drawRect(
                        brush = brush,
                        blendMode = BlendMode.SrcAtop
                    )
                }
        }
    } else {
        // No transition or size state is created on this path.
        this
    }
}
