/*
 * Draws a full-width top bar with a back control on the left and up to two optional icon buttons
 * on the right. The caller owns all behaviour: each click goes to a nullable callback, and the
 * show flags decide whether each right-hand button exists. The enabled flag and the enabled and
 * disabled colors reach only the two right-hand buttons. Nothing is stored, so the bar is rebuilt
 * from its parameters on each recomposition.
 */
package br.com.norleno.mapasaude.commons.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import br.com.norleno.mapasaude.R
import br.com.norleno.mapasaude.commons.themes.headline05

/**
 * The callbacks default to null so a screen can leave out any action; a null callback keeps its
 * control tappable, but the click does nothing.
 */
@Composable
fun TopBarItemList(
    modifier: Modifier = Modifier,
    onBackClick: (() -> Unit)? = null,
    onDownloadClick: (() -> Unit)? = null,
    onShareClick: (() -> Unit)? = null,
    showDownload: Boolean,
    showShare: Boolean,
    enabled: Boolean,
) {
    // Padding comes before background, so the app background fills only the area inside the 16 dp
    // and 12 dp insets. SpaceBetween keeps the back control at the start and the icon group at the
    // end.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 12.dp)
            .background(colorResource(R.color.app_background)),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Esquerda: Botão Voltar
        Row(
            modifier = Modifier
                .clickable { onBackClick?.invoke() }
                .background(colorResource(R.color.app_background)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The whole row, icon and label together, is the click target, and it ignores enabled,
            // so back stays usable while the actions are off.
            Icon(
                imageVector = ImageVector.vectorResource(R.drawable.new_ic_chevron_left),
                contentDescription = "Voltar",
                modifier = Modifier.size(24.dp),
                tint = colorResource(R.color.primaryPure)
            )

            Spacer(modifier = Modifier.width(8.dp))

            Text(
                text = "Voltar",
                color = colorResource(R.color.primaryPure),
                style = headline05
            )
        }

        // Direita: Ícones
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A false flag leaves the button out of the layout rather than showing it disabled, so
            // with both flags false the right group takes no width.
            if (showDownload) {
                IconButtonTelvetra(
                    imageVector = ImageVector.vectorResource(R.drawable.ic_exit),
                    contentDescription = "Download",
                    enabledColor = colorResource(R.color.primaryPure),
                    disabledColor = colorResource(R.color.neutralGray),
                    enabled = enabled,
                    onClick = { onDownloadClick?.invoke() },
                )
            }
            // Share uses the same enabled flag and colors as download, so both buttons change
            // state together.
            if (showShare) {
                IconButtonTelvetra(
                    imageVector = ImageVector.vectorResource(R.drawable.ic_settings),
                    contentDescription = "Compartilhar",
                    enabledColor = colorResource(R.color.primaryPure),
                    disabledColor = colorResource(R.color.neutralGray),
                    enabled = enabled,
                    onClick = { onShareClick?.invoke() },
                )
            }
        }
    }
}

@Preview
@Composable
fun TopBarPreview() {
    MaterialTheme {
    }
}
