/*
 * Draws the evolution response as a table. Analyte names stay in a fixed left column while the
 * date columns scroll sideways together. Every date row, the header's included, uses the same
 * ScrollState, so all rows move as one. The LazyColumn holds the header as its first item and then
 * one item per analyte, capped in height, with a scrollbar laid over its right edge. A parent
 * pages sideways by changing the trigger counters and learns the scroll limits through onScroll.
 */
package br.com.norleno.resultados.commons.components.table

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.appstyle.body01
import br.com.norleno.resultados.commons.appstyle.subtitle01
import br.com.norleno.resultados.commons.appstyle.subtitle02
import br.com.norleno.resultados.commons.extensions.toDateOnly
import br.com.norleno.resultados.examsResultsDetails.data.models.TabEvolutionResponse

/**
 * Width of the fixed name column.
 */
private val NAME_WIDTH = 140.dp
/**
 * Width of every date cell, and also the step of one forward or back scroll.
 */
private val CELL_WIDTH = 110.dp

/**
 * The evolution as a table: one row per analyte, one column per date (newest first). The date
 * columns scroll sideways by one column each time [scrollForwardTrigger] or [scrollBackTrigger]
 * changes; [onScroll] reports whether it can still scroll back and forward.
 */
@Composable
fun TabEvolutionTable(
    response: TabEvolutionResponse,
    modifier: Modifier = Modifier,
    scrollForwardTrigger: Int = 0,
    scrollBackTrigger: Int = 0,
    onScroll: (canScrollLeft: Boolean, canScrollRight: Boolean) -> Unit = { _, _ -> }
) {
    // Explicit dates win. Otherwise every date found in any item's values is used, once each. The
    // sort compares text, which puts the newest first for yyyy-MM-dd dates, e.g. "2024-03-15"
    // before "2023-11-02".
    val dates = response.dates.ifEmpty {
        response.items.flatMap { item -> item.evolutional.map { it.date } }.distinct()
    }.sortedDescending()
    val rows = response.items
    val horizontalState = rememberScrollState()
    val listState = rememberLazyListState()
    // One cell in pixels at the current density, e.g. 110 dp at density 2.0 gives 220 px. toInt
    // drops any fraction.
    val cellPx = with(androidx.compose.ui.platform.LocalDensity.current) { CELL_WIDTH.toPx() }.toInt()

    LaunchedEffect(scrollForwardTrigger) {
        // The effect restarts each time the trigger changes, and the > 0 check keeps the starting
        // value 0 from scrolling. A change during a running animation cancels it and starts again
        // from the current offset.
        if (scrollForwardTrigger > 0) horizontalState.animateScrollTo(horizontalState.value + cellPx)
    }
    LaunchedEffect(scrollBackTrigger) {
        // Mirrors the forward trigger; it scrolls back when it changes to a value above 0.
        if (scrollBackTrigger > 0) horizontalState.animateScrollTo(horizontalState.value - cellPx)
    }
    LaunchedEffect(horizontalState) {
        // snapshotFlow emits again whenever the offset or its maximum changes, so onScroll is
        // updated after layout and after every scroll. For example, offset 0 with max 330 reports
        // (false, true).
        snapshotFlow { horizontalState.value to horizontalState.maxValue }.collect { (value, max) ->
            onScroll(value > 0, value < max)
        }
    }

    Box(modifier = modifier.fillMaxWidth()) {
        // The height cap keeps the table from growing without limit inside a scrolling parent.
        LazyColumn(state = listState, modifier = Modifier.heightIn(max = 480.dp)) {
            item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        modifier = Modifier.width(NAME_WIDTH).padding(8.dp),
                        text = "Exame",
                        style = subtitle01,
                        color = colorResource(R.color.neutralPure)
                    )
                    // The header's dates use the same state as the rows, which keeps each date
                    // above its values.
                    Row(modifier = Modifier.horizontalScroll(horizontalState)) {
                        dates.forEach { date ->
                            Text(
                                modifier = Modifier.width(CELL_WIDTH).padding(8.dp),
                                text = date.toDateOnly(),
                                style = subtitle02,
                                color = colorResource(R.color.neutralPure)
                            )
                        }
                    }
                }
                HorizontalDivider()
            }
            items(rows) { item ->
                Row(
                    modifier = Modifier.background(colorResource(R.color.appBackground)),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(modifier = Modifier.width(NAME_WIDTH).padding(8.dp)) {
                        Text(text = item.name, style = subtitle02, color = colorResource(R.color.neutralPure))
                        item.measurementUnit?.let {
                            Text(text = it, style = body01, color = colorResource(R.color.neutralGrayResults))
                        }
                    }
                    Row(modifier = Modifier.horizontalScroll(horizontalState)) {
                        dates.forEach { date ->
                            val result = item.evolutional.firstOrNull { it.date == date }?.result ?: "-"
                            Text(
                                modifier = Modifier.width(CELL_WIDTH).padding(8.dp),
                                text = result,
                                style = body01,
                                color = colorResource(R.color.neutralSecondary)
                            )
                        }
                    }
                }
                HorizontalDivider()
            }
        }
        // The scrollbar gets the list state and sits at the centre of the Box's right edge, over
        // the list.
        TableScrollbar(listState = listState, modifier = Modifier.align(Alignment.CenterEnd))
    }
}
