/*
 * Packs every exam card argument, along with changed, changed1 and defaults, into an object that
 * can be called as (Composer, Int) -> Unit, so the same call can be repeated with a fresh composer
 * and flags. Each call forwards all stored values, then the composer and changedFlags, to
 * examCardRecomposition.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.tabs

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import br.com.norleno.resultados.examsResultsDetails.data.models.NormalReferenceRange

/**
 * Holds the arguments of an exam card and hands them to [examCardRecomposition].
 */
class ExamCardRecomposition(
    val name: String,
    val category: String,
    val subCategory: String,
    val result: String,
    val reference: String,
    val statusIcon: Int?,
    val modifier: Modifier,
    val shape: Shape,
    val hideDivider: Boolean,
    val normalReferenceRanges: List<NormalReferenceRange>,
    val onSendTagResultAnalyteTooltipClick: () -> Unit,
    val changed: Int,
    val changed1: Int,
    val defaults: Int
) : (Composer, Int) -> Unit {
    /**
     * Keep this order in step with the constructor; the flags received by the call go last.
     */
    override fun invoke(composer: Composer, changedFlags: Int) =
        examCardRecomposition(
            name,
            category,
            subCategory,
            result,
            reference,
            statusIcon,
            modifier,
            shape,
            hideDivider,
            normalReferenceRanges,
            onSendTagResultAnalyteTooltipClick,
            changed,
            changed1,
            defaults,
            composer,
            changedFlags
        )
}
