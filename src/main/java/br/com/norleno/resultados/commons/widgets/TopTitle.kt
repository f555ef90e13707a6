/*
 * Shows the given product name in the headline04 style, indented 22 dp from the start edge and
 * tinted with the neutral secondary color resource.
 */
package br.com.norleno.resultados.commons.widgets

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.appstyle.headline04

@Composable
fun TopTitle(productName: String) {
    Text(
        text = productName,
        modifier = Modifier.padding(start = 22.dp),
        color = colorResource(id = R.color.neutralSecondary),
        style = headline04
    )
}
