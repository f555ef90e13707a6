/*
 * Draws dated values as a horizontally scrollable column chart with optional dashed minimum and
 * maximum reference lines. The entries are sorted by date, then split into index-aligned lists of
 * values, axis labels and reference tags. Values go into the remembered model producer. Labels
 * feed the bottom axis formatter. Tags let the column provider pick a colour per column. A custom
 * range provider fits the y axis around the data and the references. Derived scroll flags tell the
 * caller when scrolling back or forward becomes possible or impossible.
 */
package br.com.norleno.resultados.commons.components.chart

import android.graphics.Typeface
import android.text.Layout
import android.text.TextUtils
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.extensions.toBrazilianDateLinesSafe
import com.patrykandpatrick.vico.compose.cartesian.CartesianChartHost
import com.patrykandpatrick.vico.compose.cartesian.rememberCartesianChart
import com.patrykandpatrick.vico.compose.cartesian.VicoScrollState
import com.patrykandpatrick.vico.compose.cartesian.axis.rememberAxisLabelComponent
import com.patrykandpatrick.vico.compose.cartesian.axis.rememberBottom
import com.patrykandpatrick.vico.compose.cartesian.axis.rememberStart
import com.patrykandpatrick.vico.compose.cartesian.layer.rememberColumnCartesianLayer
import com.patrykandpatrick.vico.compose.common.fill
import com.patrykandpatrick.vico.compose.common.component.rememberLineComponent
import com.patrykandpatrick.vico.compose.common.component.rememberTextComponent
import com.patrykandpatrick.vico.core.cartesian.axis.Axis
import com.patrykandpatrick.vico.core.cartesian.axis.HorizontalAxis
import com.patrykandpatrick.vico.core.cartesian.axis.VerticalAxis
import com.patrykandpatrick.vico.core.cartesian.data.CartesianChartModelProducer
import com.patrykandpatrick.vico.core.cartesian.data.CartesianLayerRangeProvider
import com.patrykandpatrick.vico.core.cartesian.data.CartesianValueFormatter
import com.patrykandpatrick.vico.core.cartesian.data.ColumnCartesianLayerModel
import com.patrykandpatrick.vico.core.cartesian.data.columnSeries
import com.patrykandpatrick.vico.core.cartesian.decoration.HorizontalLine
import com.patrykandpatrick.vico.core.cartesian.layer.CartesianLayerPadding
import com.patrykandpatrick.vico.core.cartesian.layer.ColumnCartesianLayer
import com.patrykandpatrick.vico.core.common.Insets
import com.patrykandpatrick.vico.core.common.Position
import com.patrykandpatrick.vico.core.common.component.LineComponent
import com.patrykandpatrick.vico.core.common.data.ExtraStore
import com.patrykandpatrick.vico.core.common.shape.CorneredShape
import com.patrykandpatrick.vico.core.common.shape.DashedShape
import com.patrykandpatrick.vico.core.common.shape.Shape
import java.text.DecimalFormat
import kotlin.math.max
import kotlin.math.min

/**
 * True once the chart has scrolled past its starting offset of zero.
 */
val VicoScrollState.canScrollBackward: Boolean
    get() = value > 0f

/**
 * Stays true until the scroll value reaches the largest offset the chart allows.
 */
val VicoScrollState.canScrollForward: Boolean
    get() = value < maxValue

@Composable
fun VicoBarChart(
    modifier: Modifier = Modifier,
    listChar: List<ChartEntry>,
    minRef: Double? = null,
    maxRef: Double? = null,
    paddingVertical: Double = 0.5,
    columnWidth: Dp = 8.dp,
    normalColor: Color = colorResource(id = R.color.primaryPure),
    alertColor: Color = Color(0xFFEDC202),
    scrollState: VicoScrollState,
    onScrollStateChange: ((canPrevious: Boolean, canNext: Boolean) -> Unit)? = null
) {
    // Remembered without keys, so each transaction goes into the one producer that the chart host
    // reads.
    val producer = remember { CartesianChartModelProducer() }

    // Sorting descending and then reversing gives ascending dates, but entries with equal dates
    // end up in the reverse of their input order.
    val sortedData = remember(listChar) { listChar.sortedByDescending { it.date }.reversed() }

    val yValues = remember(sortedData) { sortedData.map { it.value } }

    // Each label's list index equals the x value of its column, which the bottom axis formatter
    // relies on.
    val xLabels = remember(sortedData) {
        sortedData.map {
            it.date.toBrazilianDateLinesSafe().replace(".", "")
        }
    }

    // Index-aligned with yValues so the column provider can look up a column's tag from its x
    // value.
    val referenceTypes = remember(sortedData) {
        sortedData.map { it.reference }
    }


    // derivedStateOf changes only when the boolean flips, so the effect below restarts on a flip
    // rather than on every scrolled pixel.
    val canScrollPrevious by remember { derivedStateOf { scrollState.canScrollBackward } }
    val canScrollNext by remember { derivedStateOf { scrollState.canScrollForward } }

    // Also runs on first composition, so the caller receives the initial scroll state.
    LaunchedEffect(canScrollPrevious, canScrollNext) {
        onScrollStateChange?.invoke(canScrollPrevious, canScrollNext)
    }


    // Spacing is widened for short lists so that few columns still fill the width, for example 2
    // entries give 50dp * (4 / 2) = 100dp, and 4 or more entries give 50dp.
    val dynamicWidth = remember(sortedData.size) {
        val targetColumns = 4f
        if (sortedData.size < targetColumns) {
            50.dp * (targetColumns / sortedData.size)
        } else {
            50.dp
        }
    }

    // The x value is truncated to an index, and an index with no label yields an empty string.
    val xAxisValueFormatter = remember(xLabels) {
        CartesianValueFormatter { _, x, _ ->
            xLabels.getOrElse(x.toInt()) { "" }
        }
    }

    // Up to two decimals with no trailing zeros, so 3.456 becomes "3.46" and 2.0 becomes "2"; it
    // is used for the column data labels.
    val yAxisValueFormatter = remember {
        CartesianValueFormatter.decimal(DecimalFormat("#.##"))
    }


    // Three centred lines leave room for multi-line date labels under each column.
    val bottomAxisLabel = rememberAxisLabelComponent(
        textAlignment = Layout.Alignment.ALIGN_CENTER,
        lineCount = 3,
        padding = Insets(verticalDp = 2f)
    )

    // Bold text above each column that shows its value, cut with an ellipsis when too long.
    val columnLabel = rememberTextComponent(
        color = colorResource(id = R.color.neutralSecondary),
        textAlignment = Layout.Alignment.ALIGN_CENTER,
        typeface = Typeface.DEFAULT_BOLD,
        textSize = 12.sp,
        truncateAt = TextUtils.TruncateAt.END
    )

    val normalColumnFill = fill(normalColor)
    // Normal columns are rounded at every corner, while alert columns use a plain rectangle.
    val columnShape = CorneredShape(
        topLeft = CorneredShape.Corner.Rounded,
        topRight = CorneredShape.Corner.Rounded,
        bottomLeft = CorneredShape.Corner.Rounded,
        bottomRight = CorneredShape.Corner.Rounded
    )
    val normalColumnComponent = rememberLineComponent(
        fill = normalColumnFill,
        thickness = columnWidth,
        shape = columnShape
    )

    val alertColumnComponent = rememberLineComponent(
        fill = fill(alertColor),
        thickness = columnWidth,
        shape = Shape.Rectangle
    )

    // Built anew on each composition and chosen per entry by its x index.
    val customColumnProvider = object : ColumnCartesianLayer.ColumnProvider {
        override fun getColumn(
            entry: ColumnCartesianLayerModel.Entry,
            seriesIndex: Int,
            extraStore: ExtraStore
        ): LineComponent {
            val index = entry.x.toInt()
            val refType = referenceTypes.getOrNull(index)

            // A tag of "high" or "low" gives the alert colour, and any other tag or a missing
            // index gives the normal one.
            return when (refType) {
                "high", "low" -> alertColumnComponent
                else -> normalColumnComponent
            }
        }

        // Both components share columnWidth, so the normal one stands in for width measurement.
        override fun getWidestSeriesColumn(
            seriesIndex: Int,
            extraStore: ExtraStore
        ): LineComponent {
            return normalColumnComponent
        }
    }

    val referenceLineColor = Color(0xFFBDBDBD)

    // A 1dp dashed line made of 6dp dashes with 4dp gaps, shared by both reference lines.
    val refLineComponent = rememberLineComponent(
        fill = fill(referenceLineColor),
        thickness = 1.dp,
        shape = DashedShape(
            shape = Shape.Rectangle,
            dashLengthDp = 6f,
            gapLengthDp = 4f
        )
    )

    val refLabelComponent = rememberTextComponent(
        color = referenceLineColor,
    )

    // Empty when neither reference is given, so no decorations are drawn. Each line puts its label
    // at the start, against the start axis.
    val horizontalLines = remember(minRef, maxRef) {
        buildList {
            if (maxRef != null) {
                add(
                    HorizontalLine(
                        y = { maxRef },
                        line = refLineComponent,
                        labelComponent = refLabelComponent,
                        label = { DecimalFormat("#.##").format(maxRef) },
                        horizontalLabelPosition = Position.Horizontal.Start,
                        verticalAxisPosition = Axis.Position.Vertical.Start
                    )
                )
            }

            if (minRef != null) {
                add(
                    HorizontalLine(
                        y = { minRef },
                        line = refLineComponent,
                        labelComponent = refLabelComponent,
                        label = { DecimalFormat("#.##").format(minRef) },
                        horizontalLabelPosition = Position.Horizontal.Start,
                        verticalAxisPosition = Axis.Position.Vertical.Start
                    )
                )
            }
        }
    }


    // With both references set, the reference band takes this share of the axis,
    // with 0.6 of it below and 0.2 above.
    val customRangeProvider = remember(yValues, minRef, maxRef, paddingVertical) {
        // Worked example with minRef 70, maxRef 100 and values from 60 to 95: range is 30, and the
        // bottom is max(min(70 - 90, 60 - 3), 0) = 0. The top is max(100 + 30, 95 + 3) = 130.
        object : CartesianLayerRangeProvider {
            override fun getMinY(minY: Double, maxY: Double, extraStore: ExtraStore): Double {
                val min = yValues.minOrNull() ?: 0.0
                val max = yValues.maxOrNull() ?: 0.0
                if (minRef != null && maxRef != null) {
                    val range = maxRef - minRef
                    val marginBottom = range / 0.20000000000000007 * 0.6
                    val fitLimitMin = min - (range * 0.1)
                    val idealMin = minRef - marginBottom
                    // Clamping at zero happens only when both references are set.
                    return max(min(idealMin, fitLimitMin), 0.0)
                }
                // Without both references, values 10 to 20 with padding 0.5 give a bottom of 10 -
                // 5 = 5. Equal values count as a range of 1, so a single value of 10 gives 9.5. An
                // empty list gives -0.5.
                val dataRange = if (max - min > 0) max - min else 1.0
                return min - (dataRange * paddingVertical)
            }

            override fun getMaxY(minY: Double, maxY: Double, extraStore: ExtraStore): Double {
                val max = yValues.maxOrNull() ?: 0.0

                // With both refs the top follows the refs, but still clears the tallest value.
                if (minRef != null && maxRef != null) {
                    val range = maxRef - minRef
                    val fullRange = range / 0.20000000000000007
                    val marginTop = fullRange * 0.2
                    val fitLimitMax = max + (range * 0.1)

                    return max(maxRef + marginTop, fitLimitMax)
                }

                // Without both references the top is 20% above the tallest value, so 20 gives 24
                // and an empty list gives 0.
                return max * 1.2
            }

            /**
             * The x range is left as the library computed it.
             */
            override fun getMinX(minX: Double, maxX: Double, extraStore: ExtraStore): Double = minX
            override fun getMaxX(minX: Double, maxX: Double, extraStore: ExtraStore): Double = maxX
        }
    }

    // Counts the characters of the integer part of the largest reference or value. 12345.6 gives
    // 5, a minus sign counts as one character, and no values at all gives 0.
    val totalDigits = remember(minRef, maxRef, yValues) {
        val values = listOfNotNull(minRef, maxRef, yValues.maxOrNull())
        values.maxOfOrNull { it.toInt().toString().length } ?: 0
    }

    // Padding grows in steps with the digit count, and past 8 digits each extra digit adds 9dp, so
    // 10 digits give 84 + 18 = 102dp.
    val dynamicPadding = remember(totalDigits) {
        when {
            totalDigits <= 4 -> 48.dp
            totalDigits <= 6 -> 66.dp
            totalDigits <= 8 -> 84.dp
            else -> 84.dp + 9.dp * (totalDigits - 8)
        }
    }

    // An empty list sends nothing, so the producer keeps whatever series it last received.
    LaunchedEffect(yValues) {
        if (yValues.isNotEmpty()) producer.runTransaction {
            columnSeries { series(yValues) }
        }
    }

    // The start axis draws nothing, so values appear only as column labels and reference-line
    // labels. The equal start and end padding set above gives those labels room. The height is
    // fixed at 280dp on top of the caller's modifier.
    CartesianChartHost(
        scrollState = scrollState,
        chart = rememberCartesianChart(
            rememberColumnCartesianLayer(
                columnProvider = customColumnProvider,
                columnCollectionSpacing = dynamicWidth,
                dataLabelValueFormatter = yAxisValueFormatter,
                dataLabel = columnLabel,
                dataLabelPosition = Position.Vertical.Top,
                rangeProvider = customRangeProvider
            ),
            startAxis = VerticalAxis.rememberStart(
                line = null,
                label = null,
                tick = null,
                guideline = null
            ),
            bottomAxis = HorizontalAxis.rememberBottom(
                line = null,
                label = bottomAxisLabel,
                valueFormatter = xAxisValueFormatter,
                tick = null,
                guideline = null
            ),
            decorations = horizontalLines,
            layerPadding = { _ ->
                CartesianLayerPadding(
                    unscalableStartDp = dynamicPadding.value,
                    unscalableEndDp = dynamicPadding.value
                )
            }
        ),
        modelProducer = producer,
        modifier = modifier.height(280.dp)
    )
}
