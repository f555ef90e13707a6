/*
 * Draws a full-screen, centred empty state: a picture supplied by the caller above a heading and a
 * hint line, both taken from string resources. The column stacks the three items in order with
 * fixed gaps, so callers choose only the picture and any extra modifier.
 */
package br.com.norleno.resultados.core.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.appstyle.headline04
import br.com.norleno.resultados.commons.appstyle.headline05

@Composable
fun NoResultsScreen(
    modifier: Modifier = Modifier,
    image: Painter
) {
    // fillMaxSize is chained after the caller's modifier, so anything the caller sets, such as
    // padding, is applied before the fill.
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null content description leaves the picture without a label for accessibility
        // services.
        Image(image, null)
        // The 72dp gap keeps the picture well apart from the text, while the 8dp gap below groups
        // the heading with its hint.
        Spacer(Modifier.height(72.dp))
        Text(
            stringResource(R.string.no_results_found),
            color = colorResource(R.color.neutralPure),
            textAlign = TextAlign.Center,
            style = headline04
        )
        Spacer(Modifier.height(8.dp))
        Text(
            stringResource(R.string.no_results_try_other_filters),
            color = colorResource(R.color.neutralSecondary),
            textAlign = TextAlign.Center,
            style = headline05
        )
    }
}
