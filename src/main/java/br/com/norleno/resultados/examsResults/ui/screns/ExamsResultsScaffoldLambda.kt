/*
 * Gathers the screen's state holders, navigation controller, analytics and view model. When given
 * padding, it draws the exams results body by forwarding everything to
 * examsResultsScaffoldContent. Only the padding, composer and changed flag arrive per call.
 */
package br.com.norleno.resultados.examsResults.ui.screns

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import br.com.norleno.resultados.core.analytics.ItemListAnalytics
import br.com.norleno.resultados.examsResults.ui.states.DownloadPDFState
import br.com.norleno.resultados.examsResults.ui.states.ItemListChipsState
import br.com.norleno.resultados.examsResults.ui.states.ItemListState
import br.com.norleno.resultados.examsResults.ui.states.ToastData
import br.com.norleno.resultados.examsResults.ui.states.delegation.SelectedMedicalRecordDetailDelegate
import br.com.norleno.resultados.examsResults.ui.viewModel.ExamsResultsViewModel

/**
 * The states are kept as State objects, not as values read once. This leaves
 * examsResultsScaffoldContent free to read whatever they hold when it runs.
 */
public class ExamsResultsScaffoldLambda(val listState: LazyListState,
    val itemListState: State<ItemListState>,
    val selectedDetailDelegate: SelectedMedicalRecordDetailDelegate,
    val navController: NavController,
    val analytics: ItemListAnalytics,
    val viewModel: ExamsResultsViewModel,
    val id: Int?,
    val text: String?,
    val chipsState: State<ItemListChipsState>,
    val toastData: State<ToastData>,
    val downloadPdfState: State<DownloadPDFState>,
    val mutableState: MutableState<*>) : Function3<PaddingValues, Composer, Int, Unit> {
  public override fun invoke(padding: PaddingValues, composer: Composer, changed: Int) {
    // The twelve captured values go first, in constructor order. The three per-call arguments
    // follow them.
    return examsResultsScaffoldContent(listState, itemListState, selectedDetailDelegate, navController, analytics, viewModel, id, text, chipsState, toastData, downloadPdfState, mutableState, padding, composer, changed)
  }
}
