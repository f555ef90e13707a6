/*
 * Draws a vertical scrollbar beside a lazy list, sizing and placing the thumb from its
 * LazyListState on each recomposition. Content height is estimated from the average size of the
 * visible items, so the thumb's size and position are approximate. Nothing is drawn when the list
 * is empty or the estimated content fits the viewport.
 */
package br.com.norleno.resultados.commons.components.table

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

import br.com.norleno.resultados.R

@Composable
fun TableScrollbar(
    listState: LazyListState,
    modifier: Modifier = Modifier,
    trackWidth: Dp = 8.dp,
    thumbWidth: Dp = 8.dp,
    minThumbHeight: Dp = 24.dp,
) {
    val layoutInfo = listState.layoutInfo

    if (layoutInfo.totalItemsCount == 0) return

    val density = LocalDensity.current
    val visibleItems = layoutInfo.visibleItemsInfo
    // Content height is estimated from the average size of the visible items
    val averageItemSize = visibleItems.map { it.size.toFloat() }.average().toFloat().takeIf { it > 0f } ?: 1f
    val viewportHeightPx = layoutInfo.viewportEndOffset.toFloat()
    val contentHeightPx = layoutInfo.totalItemsCount * averageItemSize

    if (contentHeightPx <= viewportHeightPx) return

    // Scrolled distance is the count of items above the viewport times the average size, plus the
    // partial offset into the first visible item.
    val scrolledPx = ((listState.firstVisibleItemIndex * averageItemSize) + listState.firstVisibleItemScrollOffset)
    val minThumbHeightPx = with(density) { minThumbHeight.toPx() }
    // Thumb height is the visible fraction times the viewport: a 1000px viewport over 4000px of
    // content gives 250px, then raised to minThumbHeight or capped at the viewport.
    val thumbHeightPx = (viewportHeightPx / contentHeightPx * viewportHeightPx)
        .coerceIn(minThumbHeightPx, viewportHeightPx)
    val maxOffsetPx = (viewportHeightPx - thumbHeightPx).coerceAtLeast(0f)
    // The offset maps the scrolled fraction onto the viewport and is clamped to keep the thumb
    // inside the track: 2000 of 4000px scrolled gives 500px, animated between changes.
    val thumbOffset by animateDpAsState(
        targetValue = with(density) {
            ((scrolledPx / contentHeightPx) * viewportHeightPx)
                .coerceIn(0f, maxOffsetPx)
                .toDp()
        },
        label = "ScrollbarOffset"
    )

    Box(
        modifier = modifier
            .padding(start = 0.dp, end = 8.dp, top = 10.dp, bottom = 10.dp)
            .width(trackWidth)
            .fillMaxHeight()
            .clip(RoundedCornerShape(999.dp))
            .background(Color(0x22000000)),
        contentAlignment = Alignment.TopStart
    ) {
        Box(
            modifier = Modifier
                .offset { IntOffset(x = 0, y = with(density) { thumbOffset.toPx() }.toInt()) }
                .width(thumbWidth)
                .height(with(density) { thumbHeightPx.toDp() })
                .clip(RoundedCornerShape(999.dp))
                .background(colorResource(R.color.primaryPure))
        )
    }
}
