/*
 * Bundles the full argument set for the exams results content so the content can be drawn again
 * later. The object is built once with thirty values. Each invoke passes all of them unchanged to
 * restartExamsResultsContent, adding only the Composer and Int that the caller supplies. The
 * changed, changed1, changed2 and defaults flags are captured too, so they describe the call that
 * built this object, not the current one.
 */
package br.com.norleno.resultados.examsResults.ui.screns

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import br.com.norleno.resultados.examsResults.ui.states.DownloadPDFState
import br.com.norleno.resultados.examsResults.ui.states.ItemListChipsState
import br.com.norleno.resultados.examsResults.ui.states.ItemListState
import br.com.norleno.resultados.examsResults.ui.states.ToastData

// Calls the exams results content again with the captured arguments.
public class ExamsResultsRestartLambda(val modifier: Modifier,
    val itemListState: ItemListState,
    val chipsState: ItemListChipsState,
    val listState: LazyListState,
    val firstConsumer: Function1<*, *>,
    val secondConsumer: Function1<*, *>,
    val firstAction: Function0<*>,
    val secondAction: Function0<*>,
    val thirdAction: Function0<*>,
    val id: Int?,
    val text: String?,
    val thirdConsumer: Function1<*, *>,
    val fourthConsumer: Function1<*, *>,
    val fifthConsumer: Function1<*, *>,
    val sixthConsumer: Function1<*, *>,
    val fourthAction: Function0<*>,
    val seventhConsumer: Function1<*, *>,
    val eighthConsumer: Function1<*, *>,
    val fifthAction: Function0<*>,
    val sixthAction: Function0<*>,
    val ninthConsumer: Function1<*, *>,
    val seventhAction: Function0<*>,
    val eighthAction: Function0<*>,
    val downloadPdfState: DownloadPDFState,
    val toastData: ToastData,
    val ninthAction: Function0<*>,
    val changed: Int,
    val changed1: Int,
    val changed2: Int,
    val defaults: Int) : Function2<Composer, Int, Unit> {
  /**
   * Only composer and force differ from one call to the next; every other argument is fixed when
   * the object is built.
   */
  public override fun invoke(composer: Composer, force: Int) {
    // Many parameters share the types Function1<*, *> or Function0<*>. Swapping two of them would
    // still compile but would send callbacks to the wrong slots, so this order must match
    // restartExamsResultsContent exactly.
    return restartExamsResultsContent(modifier, itemListState, chipsState, listState, firstConsumer, secondConsumer, firstAction, secondAction, thirdAction, id, text, thirdConsumer, fourthConsumer, fifthConsumer, sixthConsumer, fourthAction, seventhConsumer, eighthConsumer, fifthAction, sixthAction, ninthConsumer, seventhAction, eighthAction, downloadPdfState, toastData, ninthAction, changed, changed1, changed2, defaults, composer, force)
  }
}
