/*
 * Renders the body of an error sheet: a 96dp image, an optional title, a required message, then up
 * to two stacked buttons. Every text and image argument is a resource id resolved here, not a
 * literal string. The title and each button render only when their id is non-null. This lets one
 * layout serve screens with zero, one or two actions.
 */
package br.com.norleno.resultados.core.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.appstyle.headline04
import br.com.norleno.resultados.commons.appstyle.headline05
import br.com.norleno.resultados.commons.components.TelvetraButtonComponent
import br.com.norleno.mapasaude.commons.components.TelvetraButtonType

/**
 * Only imageRes and messageRes lack defaults. The click handlers default to empty lambdas.
 */
@Composable
@Suppress("LongParameterList")
fun GenericErrorBottomSheetScreenHalf(
    modifier: Modifier = Modifier,
    primaryButtonText: Int? = null,
    secondaryButtonText: Int? = null,
    imageRes: Int,
    messageRes: Int,
    titleRes: Int? = null,
    primaryButtonEnabled: Boolean = true,
    secondaryButtonEnabled: Boolean = true,
    onPrimaryClick: () -> Unit = {},
    onSecondaryClick: () -> Unit = {}
) {
    // The 64dp vertical padding applies above the image and below the button column.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(colorResource(R.color.appBackground))
            .padding(horizontal = 24.dp, vertical = 64.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null contentDescription leaves the image without a label for accessibility services.
        Image(
            painter = painterResource(id = imageRes),
            contentDescription = null,
            modifier = Modifier.size(96.dp)
        )

        Spacer(modifier = Modifier.height(16.dp))

        // The 8dp spacer sits inside the let, so a null title adds no gap. The message then
        // follows the 16dp spacer directly.
        titleRes?.let {
            Text(
                text = stringResource(it),
                color = colorResource(R.color.neutralSecondary),
                textAlign = TextAlign.Center,
                style = headline04
            )
            Spacer(modifier = Modifier.height(8.dp))
        }

        Text(
            text = stringResource(messageRes),
            color = colorResource(R.color.neutralSecondary),
            textAlign = TextAlign.Center,
            style = headline05
        )

        Spacer(modifier = Modifier.height(24.dp))

        // spacedBy(12dp) adds space only between rendered children, so a single button gets no
        // gap. Start alignment applies to buttons narrower than the column.
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            primaryButtonText?.let {
                TelvetraButtonComponent(
                    textId = it,
                    type = TelvetraButtonType.PRIMARY,
                    enabled = primaryButtonEnabled,
                    onClick = onPrimaryClick
                )
            }

            // The secondary button uses the OUTLINED type and has its own enabled flag,
            // independent of the primary.
            secondaryButtonText?.let {
                TelvetraButtonComponent(
                    textId = it,
                    type = TelvetraButtonType.OUTLINED,
                    enabled = secondaryButtonEnabled,
                    onClick = onSecondaryClick
                )
            }
        }
    }
}
