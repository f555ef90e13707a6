/*
 * Supplies a white share icon and a white "Voltar" label in headline06 style as lambdas stored
 * once in an object. Every use shares the same instance.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import br.com.norleno.resultados.commons.appstyle.headline06

/**
 * The RowScope receiver on buttonLabel lets it be passed where a Row-based content slot, such as a
 * button's, is expected.
 */
internal object `ComposableSingletons$ImageViewFullScreenKt` {
  // Share icon tinted white
  internal val fabIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Share, "Ícone", tint = Color.White)
  }

  // Label of the back button
  internal val buttonLabel: @Composable RowScope.() -> Unit = {
    Text("Voltar", color = Color.White, style = headline06)
  }
}
