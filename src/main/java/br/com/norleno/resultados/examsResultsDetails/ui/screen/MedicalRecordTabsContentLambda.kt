/*
 * Holds every argument of one medicalRecordTabsContent call and replays that call when invoked as
 * a two-argument function of a composer and an int of flags. The captured values are fixed at
 * construction, so each invoke repeats the call with the same state objects, callbacks and integer
 * fields; only the composer and flags can differ between runs. Nothing here reads or changes the
 * captured values: they are forwarded untouched, in the order they are declared, and invoke keeps
 * no state of its own between calls.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.screen

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

import br.com.norleno.resultados.examsResults.domain.models.MedicalRecordDetail
import br.com.norleno.resultados.examsResults.ui.states.DownloadPDFState
import br.com.norleno.resultados.examsResults.ui.states.ToastData
import br.com.norleno.resultados.examsResultsDetails.ui.states.EvolutionViewType
import br.com.norleno.resultados.examsResultsDetails.ui.states.SeeResultsPDFChipsState
import br.com.norleno.resultados.examsResultsDetails.ui.states.TabEvolutionChipsState
import br.com.norleno.resultados.examsResultsDetails.ui.states.TabEvolutionState
import br.com.norleno.resultados.examsResultsDetails.ui.states.TabSummaryState

import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

/**
 * Field order mirrors the parameter order of medicalRecordTabsContent, because invoke forwards the
 * fields by position. Reordering fields or parameters that share a type, such as the many
 * Function0 callbacks, would still compile but would wire callbacks to the wrong slots. The
 * star-projected function types accept a function of that arity with any parameter and return
 * types.
 */
internal class MedicalRecordTabsContentLambda(
    private val `$modifier`: Modifier,
    private val `$isLoading`: Boolean,
    private val `$isRefreshing`: Boolean,
    private val `$exams`: Boolean,
    private val `$isTablet`: Boolean,
    private val `$errorMessage`: String,
    private val `$statePdf`: DownloadPDFState,
    private val `$notifyToast`: ToastData,
    private val `$onToggleKeepScreen`: Function0<*>,
    private val `$onSelectPDF`: Function1<*, *>,
    private val `$onShareClick`: Function0<*>,
    private val `$onDownloadClick`: Function0<*>,
    private val `$onSendEmailClick`: Function0<*>,
    private val `$stateChips`: SeeResultsPDFChipsState,
    private val `$isFreePdfEnabled`: Boolean,
    private val `$downloadPdf`: Function0<*>,
    private val `$sharePdf`: Function0<*>,
    private val `$onlyShowPdf`: Function0<*>,
    private val `$showBottomBar`: Function0<*>,
    private val `$stateEvolutions`: TabEvolutionState,
    private val `$stateSummary`: TabSummaryState,
    private val `$onRetryGetData`: Function0<*>,
    private val `$item`: MedicalRecordDetail,
    private val `$onNavigateToPDFCoverage`: Function2<*, *, *>,
    private val `$onClickSeePdfPage`: Function1<*, *>,
    private val `$onClickSeePdfPageBottom`: Function1<*, *>,
    private val `$stateChipsEvol`: TabEvolutionChipsState,
    private val `$onClickEvolutionAction`: Function1<*, *>,
    private val `$onDetailSelected`: Function1<*, *>,
    private val `$onClickFilterSimpleView`: Function1<*, *>,
    private val `$onEducationCarouselVisibilityChanged`: Function0<*>,
    private val `$onSimpleViewSwitchVisibilityChanged`: Function1<*, *>,
    private val `$trackDoctorVisible`: Function0<*>,
    private val `$saveToPhotos`: Function0<*>,
    private val `$onShareFirstLoad`: Function0<*>,
    private val `$retryFirstLoad`: Function0<*>,
    private val `$copyButtonClick`: Function0<*>,
    private val `$hideBottomBar`: Function0<*>,
    private val `$state`: EvolutionViewType,
    private val `$onFilterClick`: Function1<*, *>,
    private val `$onPlayVideoTutorial`: Function0<*>,
    private val `$otp`: Int,
    private val `$flags1`: Int,
    private val `$flags2`: Int,
    private val `$flags3`: Int,
    private val `$flags4`: Int,
    private val `$flags5`: Int,
    private val `$flags6`: Int
) : Function2<Any?, Any?, Any?> {
    // Both parameters are untyped, so composer must be a Composer and flags a non-null Int, or the
    // casts throw before the call starts. For example, invoking with a Composer and 0 forwards all
    // captured fields plus those two values, and whatever medicalRecordTabsContent returns becomes
    // the return value of invoke.
    override fun invoke(composer: Any?, flags: Any?): Any? = medicalRecordTabsContent(
        `$modifier`, `$isLoading`, `$isRefreshing`, `$exams`, `$isTablet`, `$errorMessage`, `$statePdf`, `$notifyToast`, `$onToggleKeepScreen`, `$onSelectPDF`, `$onShareClick`, `$onDownloadClick`, `$onSendEmailClick`, `$stateChips`, `$isFreePdfEnabled`, `$downloadPdf`, `$sharePdf`, `$onlyShowPdf`, `$showBottomBar`, `$stateEvolutions`, `$stateSummary`, `$onRetryGetData`, `$item`, `$onNavigateToPDFCoverage`, `$onClickSeePdfPage`, `$onClickSeePdfPageBottom`, `$stateChipsEvol`, `$onClickEvolutionAction`, `$onDetailSelected`, `$onClickFilterSimpleView`, `$onEducationCarouselVisibilityChanged`, `$onSimpleViewSwitchVisibilityChanged`, `$trackDoctorVisible`, `$saveToPhotos`, `$onShareFirstLoad`, `$retryFirstLoad`, `$copyButtonClick`, `$hideBottomBar`, `$state`, `$onFilterClick`, `$onPlayVideoTutorial`, `$otp`, `$flags1`, `$flags2`,
        `$flags3`, `$flags4`, `$flags5`, `$flags6`, composer as Composer, (flags as Int)
    )
}
