/*
 * Lays out one full-width row of caller-supplied icon content followed by a text label in the
 * secondary neutral color and subtitle01 style, both centered vertically with 14 dp between them.
 */
package br.com.norleno.mapasaude.commons.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import br.com.norleno.mapasaude.R
import br.com.norleno.mapasaude.commons.themes.subtitle01

@Composable
fun TileRow(
  iconContent: @Composable () -> Unit,
  text: String,
) {
  Row(
    modifier = Modifier.fillMaxWidth(),
    horizontalArrangement = Arrangement.spacedBy(14.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // The 2 dp top padding nudges the icon below the row's vertical center, and the Box centers
    // icon content of any size within that space.
    Box(
      modifier = Modifier.padding(top = 2.dp),
      contentAlignment = Alignment.Center,
    ) {
      iconContent()
    }

    Text(
      text = text,
      color = colorResource(R.color.neutralSecondary),
      style = subtitle01,
    )
  }
}
