/*
 * Renders a full-screen error state from resource IDs: an image and a message, with an optional
 * title and up to two buttons. The title and each button appear only when their resource ID is
 * non-null. Button clicks go straight to the caller's callbacks, which default to no-ops. The
 * image-and-text block sits in the middle of the screen while the buttons stay at the bottom.
 */
package br.com.norleno.resultados.core.ui

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
 * An enabled flag only takes effect when the matching button text is given; with a null text, that
 * flag and its callback are ignored.
 */
@Composable
fun GenericErrorScreen(
    modifier: Modifier = Modifier,
    @StringRes primaryButtonTextRes: Int? = null,
    @StringRes secondaryButtonTextRes: Int? = null,

    @DrawableRes imageRes: Int,

    @StringRes messageRes: Int,

    @StringRes titleRes: Int? = null,
    primaryButtonEnabled: Boolean = true,
    secondaryButtonEnabled: Boolean = true,
    onPrimaryClick: () -> Unit = {},
    onSecondaryClick: () -> Unit = {}
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(colorResource(R.color.appBackground))
            .padding(horizontal = 24.dp, vertical = 32.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // This spacer and the one after the message each take half of the leftover height, which
        // keeps the image-and-text block vertically centred between the top padding and the
        // buttons.
        Spacer(Modifier.weight(1f))

        // A null description marks the image as decorative, so accessibility services skip it and
        // read only the texts.
        Image(
            painter = painterResource(id = imageRes),
            contentDescription = null
        )

        Spacer(modifier = Modifier.height(72.dp))

        if (titleRes != null) {
            Text(
                text = stringResource(id = titleRes),
                color = colorResource(R.color.neutralSecondary),
                textAlign = TextAlign.Center,
                style = headline04
            )
        }

        // This gap stays even without a title, so the message then sits 72 + 14 = 86 dp below the
        // image.
        Spacer(modifier = Modifier.height(14.dp))

        Text(
            text = stringResource(id = messageRes),
            color = colorResource(R.color.neutralSecondary),
            textAlign = TextAlign.Center,
            style = headline05
        )

        Spacer(Modifier.weight(1f))

        // The primary button is placed above the outlined secondary one, 12 dp apart; if both text
        // IDs are null, this column stays empty.
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            primaryButtonTextRes?.let {
                TelvetraButtonComponent(
                    textId = it,
                    type = TelvetraButtonType.PRIMARY,
                    enabled = primaryButtonEnabled,
                    onClick = onPrimaryClick
                )
            }

            secondaryButtonTextRes?.let {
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
