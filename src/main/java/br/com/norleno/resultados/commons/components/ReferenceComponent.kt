/*
 * Shows a rounded card row with a label at the start and, pushed to the end, two icon-and-text
 * pairs for values above and below a reference. A preview fills it with sample labels and the
 * app's reference-up and reference-down drawables. The caller supplies every text and painter.
 * Colors and text styles come from app resources and the appstyle definitions, so the row matches
 * the app theme without extra parameters.
 */
package br.com.norleno.resultados.commons.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.appstyle.body01
import br.com.norleno.resultados.commons.appstyle.subtitle01

@Composable
fun ReferenceComponent(
    description: String,
    upText: String,
    downText: String,
    upIcon: Painter,
    downIcon: Painter,
    modifier: Modifier = Modifier
) {
    // The card's background is a fixed resource color with 8dp rounded corners. The caller's
    // modifier goes on this outer Surface, so size and placement set by callers apply to the whole
    // card.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(size = 8.dp),
        color = colorResource(id = R.color.neutralBack),
        tonalElevation = 2.dp
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                modifier = Modifier,
                text = description,
                color = colorResource(id = R.color.neutralPure),
                style = body01
            )
            // The weighted spacer takes whatever width the other children leave. This keeps the
            // description at the start and moves both icon pairs flush to the end of the row.
            Spacer(modifier = Modifier.weight(1f))
            // The accessibility descriptions are fixed Portuguese strings, whatever painter is
            // passed in as the icon.
            Image(
                painter = upIcon,
                contentDescription = "Ícone referência acima"
            )
            // A 4dp gap ties each icon to its own text.
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = upText,
                color = colorResource(id = R.color.neutralPure),
                style = subtitle01
            )
            // The wider 16dp gap keeps the "above" pair visually separate from the "below" pair.
            Spacer(modifier = Modifier.width(16.dp))
            Image(
                painter = downIcon,
                contentDescription = "Ícone referência abaixo"
            )
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = downText,
                color = colorResource(id = R.color.neutralPure),
                style = subtitle01
            )
        }
    }
}

@Preview
@Composable
fun PreviewReferenceComponent() {
    // Renders only in the IDE preview, with the real reference-up and reference-down drawables and
    // sample Portuguese labels.
    ReferenceComponent(
        description = "Valor em relação à referência:",
        upText = "Acima",
        downText = "Abaixo",
        upIcon = painterResource(id = R.drawable.ic_results_reference_up),
        downIcon = painterResource(id = R.drawable.ic_results_reference_down),
    )
}
