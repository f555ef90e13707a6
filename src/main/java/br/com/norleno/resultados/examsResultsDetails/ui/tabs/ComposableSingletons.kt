/*
 * Holds composable lambdas as object-level values, so each lambda is created once and the same
 * instance is used wherever it is referenced instead of being rebuilt on every recomposition.
 * TabSummaryKt provides two lazy-list items that wrap shared components in vertical spacers.
 * TabResultImageKt provides a preview that renders TabResultImage with hard-coded data.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.tabs

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.components.InfoWarning
import br.com.norleno.resultados.commons.components.ReferenceComponent

import br.com.norleno.resultados.examsResults.domain.models.Attachment
import br.com.norleno.resultados.examsResults.domain.models.MedicalRecordDetail
import br.com.norleno.resultados.examsResults.ui.states.DownloadPDFState

internal object ComposableSingletons {
  public object TabSummaryKt {
    /**
     * The item places 24 dp gaps above and below a full-width reference key whose up and down
     * icons mark values above and below the reference. It must run inside a LazyItemScope, such as
     * an item block of a lazy list.
     */
    public val referenceLegendItem: @Composable LazyItemScope.() -> Unit = {
      Spacer(modifier = Modifier.height(24.dp))
      ReferenceComponent(
          "Valor em relação à referência:", "Acima", "Abaixo",
              painterResource(R.drawable.ic_results_reference_up),
              painterResource(R.drawable.ic_results_reference_down), Modifier.fillMaxWidth())
      Spacer(modifier = Modifier.height(24.dp))
    }

    /**
     * This item puts 32 dp of spacing on both sides of an info-icon warning that tells the reader
     * to consult a doctor for a full interpretation.
     */
    public val medicalAdviceItem: @Composable LazyItemScope.() -> Unit = {
      Spacer(modifier = Modifier.height(32.dp))
      InfoWarning(ImageVector.vectorResource(R.drawable.ic_results_info),
          "Consulte um médico para uma interpretação completa e precisa dos resultados")
      Spacer(modifier = Modifier.height(32.dp))
    }
  }

  public object TabResultImageKt {
    /**
     * The MedicalRecordDetail is built from positional literals, with null in one slot and an
     * empty attachment list, so this call breaks if that constructor's parameter order or types
     * change.
     */
    public val previewContent: @Composable () -> Unit = {
      TabResultImage(DownloadPDFState(),
          medicalRecord = MedicalRecordDetail(0, 0,
              1, 1231, 2312,
              "asdasd", "asdadas", "asdasd", "",
              false, "asdasd", true, "", false,
              false, null, emptyList<Attachment>(),
              true))
    }
  }
}
