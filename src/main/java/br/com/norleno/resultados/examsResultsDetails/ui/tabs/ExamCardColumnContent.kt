/*
 * Adapts an exam card's column content to a function of ColumnScope, Composer and Int. The
 * constructor captures the card's values once, and each call passes them on to
 * examCardColumnContent, followed by the scope, composer and changed flags that the call receives.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.tabs

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import br.com.norleno.resultados.examsResultsDetails.data.models.NormalReferenceRange

/**
 * Column content of an exam card, bound to the card's values.
 */
class ExamCardColumnContent(
    val name: String,
    val category: String,
    val subCategory: String,
    val result: String,
    val hideDivider: Boolean,
    val statusIcon: Int?,
    val reference: String,
    val normalReferenceRanges: List<NormalReferenceRange>,
    val onSendTagResultAnalyteTooltipClick: () -> Unit
) : (ColumnScope, Composer, Int) -> Unit {
    /**
     * The nine stored values go first, in constructor order, and the three call arguments go last.
     */
    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) =
        examCardColumnContent(
            name,
            category,
            subCategory,
            result,
            hideDivider,
            statusIcon,
            reference,
            normalReferenceRanges,
            onSendTagResultAnalyteTooltipClick,
            scope,
            composer,
            changed
        )
}
