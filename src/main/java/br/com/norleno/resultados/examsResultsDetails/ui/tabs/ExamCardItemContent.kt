/*
 * Turns one entry of a lazy exam list into an ExamCard. The card's data comes from items at the
 * given index, but its corner rounding and divider are judged by its position in series.items. As
 * a result, a run of cards is rounded only at its outer corners. The series also supplies the
 * category that all these cards share.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.tabs

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import br.com.norleno.resultados.examsResultsDetails.data.models.ItemResponse
import br.com.norleno.resultados.examsResultsDetails.data.models.TabSummaryResponse
import br.com.norleno.resultados.examsResultsDetails.ui.states.ReferenceEnum

/**
 * Content of one exam item in the summary list.
 */
class ExamCardItemContent(
    private val items: List<ItemResponse>,
    private val series: TabSummaryResponse,
    private val onSendTagResultAnalyteTooltipClick: () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]

        // Calculate shape based on position
        val shape = when {
            // A single card gets all four corners rounded. With three cards, index 0 gets only top
            // corners, index 2 only bottom corners, and index 1 none.
            series.items.size == 1 -> RoundedCornerShape(8.dp)
            index == 0 -> RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp)
            index == series.items.lastIndex -> {
                RoundedCornerShape(bottomEnd = 8.dp, bottomStart = 8.dp)
            }
            else -> RoundedCornerShape(0.dp)
        }

        // hideDivider is true for every card except the last when there is more than one card, for
        // example indexes 0 and 1 of three. The reference falls back to an empty string when there
        // are no ranges or the first range has no description.
        ExamCard(
            name = item.name,
            category = series.type.orEmpty(),
            subCategory = "",
            result = item.result,
            reference = item.normalReferenceRanges.firstOrNull()?.description.orEmpty(),
            statusIcon = ReferenceEnum.fromString(item.referenceStatus)?.icon,
            modifier = Modifier.fillMaxWidth(),
            shape = shape,
            hideDivider = series.items.size > 1 && index != series.items.lastIndex,
            normalReferenceRanges = item.normalReferenceRanges,
            onSendTagResultAnalyteTooltipClick = { onSendTagResultAnalyteTooltipClick() }
        )
    }
}
