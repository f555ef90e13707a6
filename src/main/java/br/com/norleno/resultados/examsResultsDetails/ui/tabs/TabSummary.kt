/*
 * Renders the summary tab of an exam result from a TabSummaryState, showing either a shimmer
 * placeholder, a retry error screen, or a scrolling list of analyte cards. TabSummary checks the
 * state flags in a fixed order (loading, then error, then success). Success data passes through
 * SuccessScreen and ExamCardList to one ExamCard per analyte, between a legend header and an
 * advice footer. ExamCardList also draws a faint connector line beside runs of neighbouring
 * analytics that have an evolution. The analytics object comes from Koin in TabSummary, and nested
 * composables reach it only through the click callbacks passed down.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.tabs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.appstyle.headline04
import br.com.norleno.resultados.commons.appstyle.headline05
import br.com.norleno.resultados.commons.appstyle.subtitle01
import br.com.norleno.resultados.commons.components.SimpleTooltipArrow
import br.com.norleno.resultados.commons.components.shimmerEffect
import br.com.norleno.resultados.core.analytics.PDFViewAnalytics
import br.com.norleno.resultados.core.ui.GenericErrorScreen
import br.com.norleno.resultados.examsResultsDetails.data.models.NormalReferenceRange
import br.com.norleno.resultados.examsResultsDetails.data.models.ResultReferenceStateEnum
import br.com.norleno.resultados.examsResultsDetails.data.models.TabSummaryResponse
import br.com.norleno.resultados.examsResultsDetails.ui.states.ReferenceEnum
import br.com.norleno.resultados.examsResultsDetails.ui.states.TabSummaryState
import br.com.norleno.resultados.commons.components.InfoWarning
import br.com.norleno.resultados.commons.components.ReferenceComponent

import org.koin.compose.koinInject

@Composable
fun TabSummary(
    state: TabSummaryState,
    onRetryClick: () -> Unit
) {
    // Resolved from Koin during composition; nested composables get no direct reference and report
    // clicks only through the lambdas built below.
    val analytics: PDFViewAnalytics = koinInject()

    // Keyed on Unit, so it runs once when TabSummary enters composition. Later state changes from
    // loading to success or error do not resend this tag.
    LaunchedEffect(Unit) {
        analytics.sendTagShowResultAnalyte()
    }

    when {
        // Branch order sets priority: a state that is loading and also carries an error or success
        // shows only the shimmer. If none of the three conditions holds, nothing is drawn.
        state.loading -> {
            LoadingScreen()
        }
        state.error != null -> {
            // This effect lives inside the error branch, so it fires each time that branch enters
            // composition. For example, error, then loading after a retry, then error again sends
            // the tag twice.
            LaunchedEffect(Unit) {
                analytics.sendTagShowResultExamFileError()
            }

            ErrorScreen{
                // The retry callback runs before the click tag is sent, so an exception thrown by
                // onRetryClick would skip the tag.
                onRetryClick()
                analytics.sendTagShowResultExamFileErrorTryClick()
            }
        }
        state.success != null -> {
            SuccessScreen(state){
                analytics.sendTagResultAnalyteTooltipClick()
            }
        }
    }
}

@Composable
private fun LoadingScreen() {
    // Only one skeleton card is shown at the top, however many analytics the result will later
    // contain.
    Box(Modifier.fillMaxSize().padding(horizontal = 16.dp, vertical = 16.dp), Alignment.TopStart) {
        ExamCardShimmer(isLoading = true)
    }
}

@Composable
private fun ErrorScreen(onRetryClick: () -> Unit) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        GenericErrorScreen(
            onPrimaryClick = onRetryClick,
            imageRes = R.drawable.ic_results_generic_error,
            titleRes = R.string.result_list_screen_title_error,
            messageRes = R.string.result_list_screen_title_error_sorry,
            primaryButtonTextRes = R.string.result_list_error_title_try_again
        )
    }
}

@Composable
private fun SuccessScreen(state: TabSummaryState, onSendTagResultAnalyteTooltipClick: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top
    ) {
        // The null check repeats here because the whole state is passed in; a null success leaves
        // the column empty.
        state.success?.let {
            ExamCardList(
                it,
                onSendTagResultAnalyteTooltipClick = onSendTagResultAnalyteTooltipClick
            )
        }
    }
}

@Composable
fun ExamCardList(
    examData: List<TabSummaryResponse>,
    onSendTagResultAnalyteTooltipClick: () -> Unit
) {
    // Item order is a header, then every group's analytics in sequence, then the footer. The side
    // padding leaves the 16dp gutter where the connector lines are drawn.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(
            start = 16.dp,
            end = 16.dp,
            bottom = 24.dp
        )
    ) {

        item {
            Column(Modifier.padding(top = 16.dp)) {
                TabSummaryHeader()
                // A zero-size spacer with 8dp padding on every side takes 16dp of height (8 top
                // plus 8 bottom), so the gap below the header is 16dp.
                Spacer(modifier = Modifier.padding(8.dp))
            }
        }

        // Each group adds its analytics straight into the same list with no separator. Every
        // analyteId must be unique across all groups, because LazyColumn rejects a key used twice.
        // Neighbours are looked up only within the group, so a connector never joins the last
        // analyte of one group to the first of the next.
        examData.forEach { listItem ->
            itemsIndexed(
                listItem.items,
                key = { _, item -> item.analyteId }
            ) { idx, item ->
                val safePrevItem = listItem.items.getOrNull(idx-1)
                // getOrNull gives null before the first and after the last index, so an edge item
                // counts as having no flagged neighbour on that side.
                val safeNextItem = listItem.items.getOrNull(idx+1)
                // True when this analyte and at least one adjacent one have an evolution.
                // For flags [true, true, false, true], only items 0 and 1 get the connector; item
                // 3 has no flagged neighbour.
                val isThereAProgression =
                    (safePrevItem?.hasEvolution == true && item.hasEvolution)
                            || (safeNextItem?.hasEvolution == true && item.hasEvolution)

                // Passing empty type and detail skips those sections in ExamCard. The fallback
                // text means reference is never empty here, so the reference row always appears.
                // The ATTENTION and TOO_BAD statuses use fixed drawables; any other status goes
                // through ReferenceEnum, and a null there leaves the card without an icon.
                // showDivider is false only for the last analyte of each group.
                ExamCard(
                    title = item.name,
                    type = "",
                    detail = "",
                    // The result is shown large beside its status icon, and the reference on the
                    // "Referência:" line below it.
                    reference = item.normalReferenceRanges.firstOrNull()?.description
                        ?: "Não há referência informada",
                    result = item.result,
                    iconRes = when (ResultReferenceStateEnum.fromString(item.referenceStatus)) {
                        ResultReferenceStateEnum.ATTENTION -> R.drawable.ic_results_reference_attention
                        ResultReferenceStateEnum.TOO_BAD -> R.drawable.ic_results_reference_too_bad
                        else -> ReferenceEnum.fromString(item.referenceStatus)?.icon
                    },
                    shape = RoundedCornerShape(0.dp),
                    showDivider = idx < listItem.items.lastIndex,
                    referenceDescription = item.normalReferenceRanges,
                    onSendTagResultAnalyteTooltipClick = onSendTagResultAnalyteTooltipClick,
                    modifier = Modifier
                        .fillMaxWidth()
                        .drawBehind {
                            val arrowSize = 20f
                            val lineColor = Color.Gray.copy(alpha = 0.2f)

                            if (isThereAProgression) {
                                // The vertical segment runs from 20px above the card's top to 20px
                                // above its bottom. Because the next card's segment also starts
                                // 20px above its own top, which is this card's bottom, consecutive
                                // flagged cards form one unbroken line. For a card 200px tall it
                                // spans y = -20 to y = 180.
                                drawLine(
                                    start = Offset(-arrowSize - 1, -arrowSize),
                                    end = Offset(-arrowSize - 1, size.height - arrowSize),
                                    color = lineColor,
                                    strokeWidth = 2f
                                )

                                // A 7px horizontal tick, from x = -21 to x = -14, closes the
                                // bottom end of every segment.
                                drawLine(
                                    start = Offset(-arrowSize - 1, size.height - arrowSize),
                                    end = Offset(-arrowSize + 6f, size.height - arrowSize),
                                    color = lineColor,
                                    strokeWidth = 2f
                                )

                                // The top tick is drawn only when the following analyte has no
                                // evolution. For example, with flags [true, true, false] item 0
                                // gets no top tick and item 1 does.
                                if(safeNextItem?.hasEvolution != true) {
                                    drawLine(
                                        start = Offset(-arrowSize - 1, -arrowSize),
                                        end = Offset(-arrowSize + 6f, -arrowSize),
                                        color = lineColor,
                                        strokeWidth = 2f
                                    )
                                }
                            }
                        }
                )
            }
        }

        item {
            TabSummaryFooter()
        }
    }
}

/**
 * Lays out the title, an optional type box, optional detail text, the icon and result row, the
 * reference row, and an optional divider. The modifier and shape apply to the outer Card, which is
 * where ExamCardList attaches the connector drawing.
 */
@Composable
fun ExamCard(
    title: String,
    type: String,
    detail: String,
    reference: String,
    result: String,
    iconRes: Int?,
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(0.dp),
    showDivider: Boolean,
    referenceDescription: List<NormalReferenceRange>,
    onSendTagResultAnalyteTooltipClick: () -> Unit
) {
    Card(
        modifier = modifier,
        shape = shape,
        colors = CardDefaults.cardColors(containerColor = colorResource(R.color.neutralBack)),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                text = title,
                color = colorResource(R.color.neutralSecondary),
                style = headline05
            )
            Spacer(Modifier.height(16.dp))
            // type is a non-null String, so this is only an emptiness test; an empty string skips
            // the box and the 16dp spacer after it.
            if (!type.isNullOrEmpty()) {
                Box(
                    modifier = Modifier
                        .background(
                            color = colorResource(R.color.appBackground),
                            shape = RoundedCornerShape(8.dp)
                        )
                        .padding(horizontal = 12.dp, vertical = 10.dp)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = type,
                        color = colorResource(R.color.neutralSecondary),
                        style = headline05
                    )
                }

                Spacer(Modifier.height(16.dp))
            }

            if (!detail.isNullOrEmpty()) Text(
                text = detail,
                color = colorResource(R.color.neutralSecondary),
                style = subtitle01
            )

            Spacer(Modifier.height(8.dp))

            Row(verticalAlignment = Alignment.CenterVertically) {
                // With no icon, the 8dp spacer is also dropped, so the result text starts at the
                // card's content edge.
                iconRes?.let {
                    Icon(
                        imageVector = ImageVector.vectorResource(it),
                        contentDescription = "Referência",
                        modifier = Modifier.size(18.dp),
                        tint = colorResource(R.color.primaryPure)
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                }
                Text(
                    text = result,
                    color = colorResource(R.color.neutralSecondary),
                    style = headline04
                )
            }

            // The whole reference row, tooltip included, exists only when reference is non-empty.
            if (!reference.isNullOrEmpty()) {
                Spacer(Modifier.height(8.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "Referência: $reference",
                        color = colorResource(R.color.brandPureNeutral),
                        style = subtitle01
                    )
                    // The tooltip needs at least two ranges. It lists every range description one
                    // per line, while the row text shows only the first one, as passed in by
                    // ExamCardList. A tooltip click is forwarded to the analytics callback.
                    if(referenceDescription.size > 1) {
                        SimpleTooltipArrow(
                            description = referenceDescription.joinToString("\n") { it.description },
                            title = "Valor de referência",
                            iconButton = ImageVector.vectorResource(R.drawable.ic_results_reference_help),
                            onTooltipClick = {
                                onSendTagResultAnalyteTooltipClick()
                            }
                        )
                    }
                }
            }

            // With the divider the card ends 16dp plus a 1dp line below its content; without it,
            // the reference row is the last element.
            if (showDivider) {
                Spacer(Modifier.height(16.dp))
                HorizontalDivider(
                    thickness = 1.dp,
                    color = colorResource(R.color.neutralGrayResults)
                )
            }
        }
    }
}

/**
 * Mirrors ExamCard's layout with placeholder blocks that carry the shimmer modifier. With the
 * defaults used by LoadingScreen, it shows the title, subtitle, detail, icon and result row, and a
 * reference line, but no tag and no divider.
 */
@Composable
fun ExamCardShimmer(
    isLoading: Boolean,
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(0.dp),
    showDivider: Boolean = false,
    showTag: Boolean = false,
    showSubtitle: Boolean = true,
    showLine: Boolean = true,
) {
    Card(
        modifier = modifier,
        shape = shape,
        colors = CardDefaults.cardColors(containerColor = colorResource(R.color.neutralBack)),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        Column(modifier = Modifier.Companion.padding(16.dp)) {
            // The widths are fractions of the available width; here 0.5 stands for the title. The
            // detail and reference blocks below use 0.8 and 0.6, so lines of different lengths
            // appear.
            Box(
                modifier = Modifier.Companion
                    .height(20.dp)
                    .fillMaxWidth(0.5f)
                    .clip(RoundedCornerShape(4.dp))
                    .shimmerEffect(isLoading)
            )
            Spacer(Modifier.Companion.height(16.dp))

            if (showSubtitle) {
                Box(
                    modifier = Modifier.Companion
                        .height(30.dp)
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(8.dp))
                        .shimmerEffect(isLoading)
                )
                Spacer(Modifier.Companion.height(16.dp))
            }

            Box(
                modifier = Modifier.Companion
                    .height(16.dp)
                    .fillMaxWidth(0.8f)
                    .clip(RoundedCornerShape(8.dp))
                    .shimmerEffect(isLoading)
            )

            Spacer(Modifier.Companion.height(8.dp))
            // A 24dp square and an 80dp bar stand for the status icon and the result text.
            Row(verticalAlignment = Alignment.Companion.CenterVertically) {
                Box(
                    modifier = Modifier.Companion
                        .size(24.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .shimmerEffect(isLoading)
                )
                Spacer(Modifier.Companion.width(8.dp))
                Box(
                    modifier = Modifier.Companion
                        .height(24.dp)
                        .width(80.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .shimmerEffect(isLoading)
                )
            }

            if (showLine) {
                Spacer(Modifier.Companion.height(8.dp))
                Box(
                    modifier = Modifier.Companion
                        .height(16.dp)
                        .fillMaxWidth(0.6f)
                        .clip(RoundedCornerShape(4.dp))
                        .shimmerEffect(isLoading)
                )
            }

            // No ExamCard section corresponds to this tag block; it appears only when a caller
            // enables showTag.
            if (showTag) {
                Spacer(Modifier.Companion.height(8.dp))
                Box(
                    modifier = Modifier.Companion
                        .height(16.dp)
                        .width(100.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .shimmerEffect(isLoading)
                )
            }

            if (showDivider) {
                Spacer(Modifier.Companion.height(16.dp))
                Box(
                    modifier = Modifier.Companion
                        .height(1.dp)
                        .fillMaxWidth()
                        .shimmerEffect(isLoading)
                )
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun TabSummaryPreview() {
    // Builds a non-loading state from an empty list and passes a no-op retry lambda.
    TabSummaryState(emptyList(), loading = false).let { TabSummary(it) {} }
}

/**
 * Legend of the status icons, above the analyte cards.
 */
@Composable
private fun TabSummaryHeader() {
    // Together with the 16dp top padding in ExamCardList, this puts 40dp above the legend.
    Spacer(modifier = Modifier.height(24.dp))
    // The legend pairs the up icon with "Acima" and the down icon with "Abaixo".
    ReferenceComponent(
        "Valor em relação à referência:", "Acima", "Abaixo",
        painterResource(R.drawable.ic_results_reference_up),
        painterResource(R.drawable.ic_results_reference_down), Modifier.fillMaxWidth()
    )
    Spacer(modifier = Modifier.height(24.dp))
}

/**
 * Advice under the analyte cards.
 */
@Composable
private fun TabSummaryFooter() {
    // 32dp above and below keep the warning clear of the last card's divider and of the 24dp
    // bottom content padding.
    Spacer(modifier = Modifier.height(32.dp))
    // The advice text is fixed and appears after all groups, even when no analytics are listed.
    InfoWarning(
        ImageVector.vectorResource(R.drawable.ic_results_info),
        "Consulte um médico para uma interpretação completa e precisa dos resultados"
    )
    Spacer(modifier = Modifier.height(32.dp))
}
