/*
 * Captures the arguments of one medicalRecordTabsPager call, including the page list and the
 * PagerState, and repeats that call each time it is invoked with a composer and an int of flags.
 * Because every field is read-only, a change in any page, state or callback needs a new instance.
 * invoke itself keeps no state between calls.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.screen

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composer

import br.com.norleno.resultados.examsResults.domain.models.MedicalRecordDetail
import br.com.norleno.resultados.examsResults.ui.states.DownloadPDFState
import br.com.norleno.resultados.examsResultsDetails.ui.states.EvolutionViewType
import br.com.norleno.resultados.examsResultsDetails.ui.states.SeeResultsPDFChipsState
import br.com.norleno.resultados.examsResultsDetails.ui.states.TabEvolutionChipsState
import br.com.norleno.resultados.examsResultsDetails.ui.states.TabEvolutionState
import br.com.norleno.resultados.examsResultsDetails.ui.states.TabSummaryState

import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

/**
 * Fields are declared in the same order that invoke passes them to medicalRecordTabsPager, so that
 * order is the contract. Swapping two callbacks of the same type, for instance `$sharePdf` and
 * `$downloadPdf`, would still compile but route taps to the wrong action. The trailing `$changed`
 * field comes after the four flag ints and is forwarded as its own argument, separate from the
 * flags given to invoke.
 */
internal class MedicalRecordTabsPagerLambda(
    private val `$pageCount`: List<*>,
    private val `$pagerState`: PagerState,
    private val `$statePdf`: DownloadPDFState,
    private val `$onClickPdfAction`: Function1<*, *>,
    private val `$onShareClick`: Function0<*>,
    private val `$onDownloadClick`: Function0<*>,
    private val `$onSendEmailClick`: Function0<*>,
    private val `$stateChips`: SeeResultsPDFChipsState,
    private val `$isFreePdfEnabled`: Boolean,
    private val `$downloadPdf`: Function0<*>,
    private val `$sharePdf`: Function0<*>,
    private val `$onlyShowPdf`: Function0<*>,
    private val `$showBottomBar`: Function0<*>,
    private val `$hideBottomBar`: Function0<*>,
    private val `$stateEvolutions`: TabEvolutionState,
    private val `$stateSummary`: TabSummaryState,
    private val `$item`: MedicalRecordDetail,
    private val `$onNavigateToPDFCoverage`: Function2<*, *, *>,
    private val `$onClickSeePdfPage`: Function1<*, *>,
    private val `$onClickSeePdfPageBottom`: Function1<*, *>,
    private val `$stateChipsEvol`: TabEvolutionChipsState,
    private val `$onClickEvolutionAction`: Function1<*, *>,
    private val `$onDetailSelected`: Function1<*, *>,
    private val `$onClickFilterSimpleView`: Function1<*, *>,
    private val `$onEducationCarouselVisibilityChanged`: Function0<*>,
    private val `$onSimpleViewSwitchVisibilityChanged`: Function0<*>,
    private val `$trackDoctorVisible`: Function0<*>,
    private val `$saveToPhotos`: Function0<*>,
    private val `$onShareFirstLoad`: Function0<*>,
    private val `$retryFirstLoad`: Function0<*>,
    private val `$copyButtonClick`: Function0<*>,
    private val `$state`: EvolutionViewType,
    private val `$onFilterClick`: Function1<*, *>,
    private val `$onPlayVideoTutorial`: Function0<*>,
    private val `$otp`: Int,
    private val `$flags1`: Int,
    private val `$flags2`: Int,
    private val `$flags3`: Int,
    private val `$flags4`: Int,
    private val `$changed`: Int
) : Function2<Any?, Any?, Any?> {
    // Casts composer to Composer and flags to Int before delegating, so a wrong type or a null
    // flags value throws here. The same PagerState instance held by this object is passed on every
    // replay, so each replayed call gets that one object rather than a copy.
    override fun invoke(composer: Any?, flags: Any?): Any? = medicalRecordTabsPager(
        `$pageCount`, `$pagerState`, `$statePdf`, `$onClickPdfAction`, `$onShareClick`, `$onDownloadClick`, `$onSendEmailClick`, `$stateChips`, `$isFreePdfEnabled`, `$downloadPdf`, `$sharePdf`, `$onlyShowPdf`, `$showBottomBar`, `$hideBottomBar`, `$stateEvolutions`, `$stateSummary`, `$item`, `$onNavigateToPDFCoverage`, `$onClickSeePdfPage`, `$onClickSeePdfPageBottom`, `$stateChipsEvol`, `$onClickEvolutionAction`, `$onDetailSelected`, `$onClickFilterSimpleView`, `$onEducationCarouselVisibilityChanged`, `$onSimpleViewSwitchVisibilityChanged`, `$trackDoctorVisible`, `$saveToPhotos`, `$onShareFirstLoad`, `$retryFirstLoad`, `$copyButtonClick`, `$state`, `$onFilterClick`, `$onPlayVideoTutorial`, `$otp`,
        `$flags1`, `$flags2`, `$flags3`, `$flags4`, `$changed`, composer as Composer, flags as Int
    )
}
