/*
 * Stores a white share icon and a white "Voltar" back-button label as lambdas created once and
 * reused wherever they are referenced.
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
 * Being internal, these lambdas are visible only within this module; buttonLabel needs a RowScope
 * receiver to be called.
 */
internal object `ComposableSingletons$PDFViewFullScreenKt` {
  // Share icon tinted white
  internal val fabIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Share, "Ícone", tint = Color.White)
  }

  // Label of the back button
  internal val buttonLabel: @Composable RowScope.() -> Unit = {
    Text("Voltar", color = Color.White, style = headline06)
  }
}
