/*
 * Draws a thin horizontal scrollbar for a Vico chart from its scroll state. The scroll position
 * becomes a fraction from 0 to 1. Inside the measured width, a fixed-width thumb slides across a
 * full-width rounded track by that fraction. Both boxes sit at the same top-start corner, so the
 * thumb overlays the track. Nothing is drawn when the state reports no scrollable range.
 */
package br.com.norleno.resultados.commons.components.chart

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.patrykandpatrick.vico.compose.cartesian.VicoScrollState

@Composable
fun ChartScrollbar(
    scrollState: VicoScrollState,
    modifier: Modifier = Modifier,
    trackHeight: Dp = 3.dp,
    thumbHeight: Dp = 3.dp,
    minThumbWidth: Dp = 24.dp,
) {
    val scrollFraction = with(scrollState) {
        // This return leaves the whole composable because `with` is inline, so a zero or negative
        // range draws nothing and the division below never divides by zero.
        if (maxValue <= 0f) return
        (value / maxValue).coerceIn(0f, 1f)
    }

    BoxWithConstraints(modifier = modifier) {
        val trackWidthPx = constraints.maxWidth.toFloat()

        val density = LocalDensity.current
        val minThumbPx = with(density) { minThumbWidth.toPx() }

        // The thumb takes minThumbWidth in pixels, capped at the track width so it cannot overflow
        // a narrow track.
        val thumbWidthPx = minOf(minThumbPx, trackWidthPx)
        // For example, a 300 px track with a 24 px thumb at fraction 0.5 gives an offset of 138
        // px, and at fraction 1 the thumb's right edge meets the track's end.
        val thumbOffsetPx = (trackWidthPx - thumbWidthPx) * scrollFraction

        // Track — linha de fundo
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(trackHeight)
                .clip(RoundedCornerShape(999.dp))
                .background(Color(0x22000000)),
        )

        // Thumb — posiciona via offset em px
        Box(
            modifier = Modifier
                .offset { IntOffset(thumbOffsetPx.toInt(), 0) }
                .width(with(density) { thumbWidthPx.toDp() })
                .height(thumbHeight)
                .clip(RoundedCornerShape(999.dp))
                .background(Color(0x55000000)),
        )
    }
}
