/*
 * Shows a modal dialog while `show` is true, with an optional icon, an optional title, a required
 * message and up to two stacked buttons, all given as resource ids. The caller owns the visibility
 * flag. Tapping outside, pressing back, or pressing either button all lead to onDismiss, which the
 * caller should use to set show to false so the next recomposition removes the Dialog. Each button
 * runs its own handler before onDismiss.
 */
package br.com.norleno.resultados.core.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.appstyle.headline04
import br.com.norleno.resultados.commons.appstyle.headline05
import br.com.norleno.resultados.commons.components.TelvetraButtonComponent
import br.com.norleno.mapasaude.commons.components.TelvetraButtonType

/**
 * The button text parameters are string resource ids, and a null id leaves that button out. If
 * both are null, the dialog can only close through onDismissRequest. iconRes has no default, so
 * callers must pass it explicitly even when it is null.
 */
@Composable
fun GenericModal(
    show: Boolean,
    onDismiss: () -> Unit,
    primaryButtonText: Int? = null,
    secondaryButtonText: Int? = null,
    iconRes: Int?,
    messageRes: Int,
    titleRes: Int? = null,
    primaryEnabled: Boolean = true,
    secondaryEnabled: Boolean = true,
    onPrimaryClick: () -> Unit = {},
    onSecondaryClick: () -> Unit = {},
) {
    // When show is false nothing is emitted, so the Dialog leaves composition and closes, and
    // there is no internal state left to reset.
    if (show) {
        Dialog(onDismissRequest = onDismiss) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(
                        color = colorResource(id = R.color.appBackground),
                        shape = RoundedCornerShape(16.dp),
                    )
                    .padding(24.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // A null contentDescription makes accessibility services treat the icon as
                    // decorative.
                    iconRes?.let { icon ->
                        Image(
                            painter = painterResource(id = icon),
                            contentDescription = null,
                        )
                    }
                    // This spacer and the next one are emitted even when the icon or title is
                    // null. For example, a dialog with neither still has 16 + 16 = 32 dp of space
                    // above the message.
                    Spacer(Modifier.height(16.dp))

                    titleRes?.let { title ->
                        Text(
                            text = stringResource(id = title),
                            style = headline04,
                            color = colorResource(id = R.color.neutralSecondary),
                            textAlign = TextAlign.Center,
                        )
                    }

                    Spacer(Modifier.height(16.dp))

                    Text(
                        text = stringResource(id = messageRes),
                        style = headline05,
                        color = colorResource(id = R.color.neutralSecondary),
                        textAlign = TextAlign.Center,
                    )
                    Spacer(Modifier.height(24.dp))

                    // Filling the width with Start alignment keeps the buttons from being centred
                    // by the outer column's CenterHorizontally.
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        primaryButtonText?.let { primary ->
                            TelvetraButtonComponent(
                                textId = primary,
                                type = TelvetraButtonType.PRIMARY,
                                enabled = primaryEnabled,
                            ) {
                                // The click handler runs before onDismiss, so its work happens
                                // while the dialog is still shown. Because onDismiss always
                                // follows, the primary button cannot keep the dialog open.
                                onPrimaryClick()
                                onDismiss()
                            }
                        }

                        secondaryButtonText?.let { secondary ->
                            TelvetraButtonComponent(
                                textId = secondary,
                                type = TelvetraButtonType.TEXT,
                                enabled = secondaryEnabled,
                            ) {
                                // The secondary button uses the same order: its handler first,
                                // then onDismiss, so it also always closes the dialog.
                                onSecondaryClick()
                                onDismiss()
                            }
                        }
                    }
                }
            }
        }
    }
}
