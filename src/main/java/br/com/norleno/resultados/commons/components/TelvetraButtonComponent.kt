/*
 * Draws a full-width button in one of three styles, chosen by the caller's TelvetraButtonType:
 * filled, outlined or text-only. The label comes from a string resource and uses the headline06
 * text style. The enabled flag selects the primaryPure colors or the neutralGray colors. Each
 * style sets those colors in the places its Material3 button reads them.
 */
package br.com.norleno.resultados.commons.components

import br.com.norleno.mapasaude.commons.components.TelvetraButtonType
import androidx.annotation.StringRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.appstyle.headline06

@Composable
fun TelvetraButtonComponent(
    modifier: Modifier = Modifier,
    @StringRes textId: Int,
    type: TelvetraButtonType,
    enabled: Boolean = true,
    onClick: () -> Unit = {}
) {
    // Every branch adds fillMaxWidth after the caller's modifier, so the button always takes the
    // full available width.
    when (type) {
        TelvetraButtonType.PRIMARY -> {
            // Filled pill with a 48dp corner radius. When disabled, only the container turns
            // neutralGray and the label stays white.
            Button(
                onClick = onClick,
                modifier = modifier.fillMaxWidth(),
                enabled = enabled,
                shape = RoundedCornerShape(48.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorResource(id = R.color.primaryPure),
                    contentColor = Color.White,
                    disabledContainerColor = colorResource(id = R.color.neutralGray),
                    disabledContentColor = Color.White
                )
            ) {
                // headline06 is applied unchanged here. If that style carries its own color, that
                // color overrides the white content color set above.
                Text(text = stringResource(textId), style = headline06)
            }
        }

        TelvetraButtonType.OUTLINED -> {
            // The border is not part of the button colors, so its color is switched on enabled by
            // hand to match the content color.
            OutlinedButton(
                onClick = onClick,
                modifier = modifier.fillMaxWidth(),
                enabled = enabled,
                shape = RoundedCornerShape(48.dp),
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = colorResource(id = R.color.primaryPure),
                    disabledContentColor = colorResource(id = R.color.neutralGray)
                ),
                border = BorderStroke(
                    1.dp,
                    color = if (enabled) colorResource(id = R.color.primaryPure)
                    else colorResource(id = R.color.neutralGray)
                )
            ) {
                Text(text = stringResource(textId), style = headline06)
            }
        }

        TelvetraButtonType.TEXT -> {
            // No shape is given, so TextButton's default shape applies. The content color is
            // picked from enabled directly instead of through a disabled color parameter.
            TextButton(
                onClick = onClick,
                modifier = modifier.fillMaxWidth(),
                enabled = enabled,
                colors = ButtonDefaults.textButtonColors(
                    contentColor = if (enabled)
                        colorResource(id = R.color.primaryPure)
                    else
                        colorResource(id = R.color.neutralGray)
                )
            ) {
                // The color is repeated in the text style because a color in the style takes
                // precedence over the button's content color. This keeps the label in step with
                // enabled even if headline06 defines its own color.
                Text(
                    text = stringResource(textId),
                    style = headline06.copy(
                        color = if (enabled)
                            colorResource(id = R.color.primaryPure)
                        else
                            colorResource(id = R.color.neutralGray)
                    )
                )
            }
        }
    }
}

@Preview(showBackground = true, name = "Button Light")
@Composable
fun ButtonPreview() {
    Scaffold {
    }
}

@Preview(
    showBackground = true,
    name = "Button Dark",
    uiMode = android.content.res.Configuration.UI_MODE_NIGHT_YES
)
@Composable
fun ButtonDarkPreview() {
    Scaffold {
    }
}
