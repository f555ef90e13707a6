/*
 * Keeps two icon lambdas in a single object: a white share icon and a fullscreen icon loaded from
 * a vector drawable. Each val is set once, so every caller shares the same lambda instance instead
 * of building a new one on each recomposition.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.screen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import br.com.norleno.resultados.R

/**
 * Backticks let the identifier contain a dollar sign; the content descriptions are fixed
 * Portuguese strings.
 */
internal object `ComposableSingletons$ImagePdfUrlScreenKt` {
  // Share icon tinted white
  internal val shareIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Share, "Ícone", tint = Color.White)
  }

  // Fullscreen icon with the default tint
  internal val fullscreenIcon: @Composable () -> Unit = {
    Icon(ImageVector.vectorResource(R.drawable.ic_fullscreen), "Tela Cheia")
  }
}
