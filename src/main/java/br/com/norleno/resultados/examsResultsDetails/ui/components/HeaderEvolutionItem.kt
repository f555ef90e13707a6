package br.com.norleno.resultados.examsResultsDetails.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.appstyle.subtitle01
import br.com.norleno.resultados.commons.appstyle.subtitle02

/**
 * A composeable that depicts a header item of exam's report screen
 *
 * @param text accpets a string as a text value
 * @param icon accpets a int as a icon value
 * @param selected accepts a boolean to represent if the header item is
 * selected (blue text color) or not (grey text color)
 * @param enabled accepts a boolean to represent if the header item can be clicked;
 * a disabled item is drawn half transparent
 * @param onClick accepts a function to be executed everytime the user click the item
 */
@Composable
fun HeaderItem(
    text: String,
    icon: Int,
    selected: Boolean,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    // Disabled is checked first, so a disabled item stays grey even when it is also selected.
    val color = when {
        enabled.not() -> colorResource(id = R.color.neutralGrayResults)
        selected -> colorResource(id = R.color.primaryPure)
        else -> colorResource(id = R.color.neutralGray757575)
    }

    // The 0.5 alpha is applied on top of the grey color, and with enabled false the click handler
    // is never called.
    Row(
        modifier = Modifier
            .alpha(if (enabled) 1f else 0.5f)
            .clickable(enabled = enabled, onClick = onClick),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null contentDescription makes accessibility services skip the icon; the Text beside it
        // carries the label.
        Icon(
            painter = painterResource(id = icon),
            contentDescription = null,
            tint = color
        )
        Spacer(modifier = Modifier.width(10.dp))
        // The style follows only selected, so a disabled but selected item still uses subtitle02.
        Text(
            text = text,
            color = color,
            style = if (selected) subtitle02 else subtitle01,
        )
    }
}

@Composable
private fun HeaderItemPreview() {
    // Shows the selected, unselected and disabled states side by side for visual comparison.
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        HeaderItem(
            text = "Selecionado",
            icon = R.drawable.ic_graphic_evolution,
            selected = true,
            enabled = true,
        ) { }

        HeaderItem(
            text = "Não selecionado",
            icon = R.drawable.ic_graphic_evolution,
            selected = false,
            enabled = true,
        ) { }

        HeaderItem(
            text = "Desabilitado",
            icon = R.drawable.ic_graphic_evolution,
            selected = false,
            enabled = false,
        ) { }
    }
}
