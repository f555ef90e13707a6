/*
 * Draws a full-width top bar with a back control at the start and optional download and share
 * buttons at the end. The caller picks which buttons show through showDownload and showShare. Both
 * buttons take the same enabled flag. Each tap forwards to its nullable callback, so a null
 * callback makes that tap do nothing. The preview composable below renders only an empty theme.
 */
package br.com.norleno.resultados.examsResults.ui.components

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
import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.appstyle.headline05
import br.com.norleno.mapasaude.commons.components.IconButtonTelvetra

@Composable
fun TopBarItemList(
    modifier: Modifier = Modifier,
    onBackClick: (() -> Unit)? = null,
    onDownloadClick: (() -> Unit)? = null,
    onShareClick: (() -> Unit)? = null,
    showDownload: Boolean,
    showShare: Boolean,
    enabled: Boolean
) {
    // Padding is applied before background, so the app background color fills only the area inside
    // the 16/16/16/12 dp padding. SpaceBetween pushes the back group to the start and the action
    // group to the end.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                start = 16.dp,
                top = 16.dp,
                end = 16.dp,
                bottom = 12.dp
            )
            .background(colorResource(id = R.color.appBackground)),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // The icon, spacer and label form one click target; when onBackClick is null the row stays
        // clickable but the tap runs nothing.
        Row(
            modifier = Modifier.clickable { onBackClick?.invoke() },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = ImageVector.vectorResource(id = R.drawable.ic_results_arrow_left),
                contentDescription = "Voltar",
                modifier = Modifier.size(24.dp),
                tint = colorResource(id = R.color.primaryPure)
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = "Voltar",
                color = colorResource(id = R.color.primaryPure),
                style = headline05
            )
        }

        // If both show flags are false this row is empty, and the bar shows only the back control.
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (showDownload) {
                // The single enabled parameter is passed to both buttons, so download and share
                // cannot be enabled separately.
                IconButtonTelvetra(
                    ImageVector.vectorResource(id = R.drawable.ic_results_download),
                    contentDescription = "Download",
                    colorResource(id = R.color.primaryPure),
                    colorResource(id = R.color.btn_clear_filter),
                    enabled
                ) {
                    onDownloadClick?.invoke()
                }
            }
            if (showShare) {
                IconButtonTelvetra(
                    ImageVector.vectorResource(id = R.drawable.ic_results_share),
                    contentDescription = "Compartilhar",
                    colorResource(id = R.color.primaryPure),
                    colorResource(id = R.color.btn_clear_filter),
                    enabled
                ) {
                    onShareClick?.invoke()
                }
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun TopBarPreview() {
    // TopBarItemList is not called inside this theme, so the preview shows no bar.
    MaterialTheme {
    }
}
