/*
 * Bundles what medicalRecordTabsScaffoldContent needs and runs it when invoked with the scaffold
 * padding, a composer and flags, casting them to PaddingValues, Composer and Int. The fields
 * ending in delegate are State holders, passed on as holders rather than as values read at
 * construction, so the callee receives the holders themselves. The MutableIntState for the
 * selected item is passed on the same way, so writes to it are seen by everything holding that
 * instance.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.screen

import android.content.Context

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.navigation.NavController

import br.com.norleno.resultados.core.analytics.PDFViewAnalytics
import br.com.norleno.resultados.examsResults.domain.models.MedicalRecordDetail
import br.com.norleno.resultados.examsResultsDetails.ui.viewmodel.ExamsResultsDetailsViewModel

import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function3

import kotlinx.coroutines.CoroutineScope

internal class MedicalRecordTabsScaffoldContentLambda(
    private val `$viewModel`: ExamsResultsDetailsViewModel,
    private val `$showIntro`: Boolean,
    private val `$showPdfSelected`: Boolean,
    private val `$enabledFreePdfTitle`: String,
    private val `$isFreePdfEnabled$delegate`: State<*>,
    private val `$navController`: NavController,
    private val `$isFreePdfEnabled`: Boolean,
    private val `$showOrHideBar`: Function0<*>,
    private val `$scope`: CoroutineScope,
    private val `$context`: Context,
    private val `$item`: MedicalRecordDetail,
    private val `$pdfAnalytics`: PDFViewAnalytics,
    private val `$statePdf$delegate`: State<*>,
    private val `$stateChipsPdf$delegate`: State<*>,
    private val `$stateFilters$delegate`: State<*>,
    private val `$notifyToast$delegate`: State<*>,
    private val `$stateChipsEvol$delegate`: State<*>,
    private val `$pageCount$delegate`: State<*>,
    private val `$itemSelected`: MutableIntState,
    private val `$stateSections$delegate`: State<*>
) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Padding comes first because this is a three-argument function whose first argument is the
     * padding. The captured fields are forwarded by position, so their order must match the
     * callee's parameters.
     */
    override fun invoke(padding: Any?, composer: Any?, flags: Any?): Any? = medicalRecordTabsScaffoldContent(
        `$viewModel`, `$showIntro`, `$showPdfSelected`, `$enabledFreePdfTitle`, `$isFreePdfEnabled$delegate`, `$navController`, `$isFreePdfEnabled`, `$showOrHideBar`, `$scope`, `$context`, `$item`, `$pdfAnalytics`, `$statePdf$delegate`, `$stateChipsPdf$delegate`, `$stateFilters$delegate`, `$notifyToast$delegate`, `$stateChipsEvol$delegate`, `$pageCount$delegate`, `$itemSelected`, `$stateSections$delegate`, padding as PaddingValues, composer as Composer, flags as Int
    )
}
