/*
 * Draws a full-width Material 3 button in one of three styles chosen by TelvetraButtonType. Each
 * style sets its own enabled and disabled colours from the core colour resources. Callers supply
 * the text, style, enabled flag and click handler; the component keeps no state and only forwards
 * onClick. Two previews stack all six style and state combinations, one in light mode and one in
 * night mode.
 */
package br.com.norleno.mapasaude.commons.components

import android.content.res.Configuration
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import br.com.norleno.core.R
import br.com.norleno.mapasaude.commons.themes.headline06

/**
 * The caller's modifier comes first and fillMaxWidth is appended in every branch. A caller's
 * Modifier.width(200.dp) therefore still gives 200dp, because fillMaxWidth can only fill the width
 * that has already been fixed.
 */
@Composable
fun TelvetraButtonComponent(
    modifier: Modifier = Modifier,
    text: String,
    type: TelvetraButtonType,
    enabled: Boolean = true,
    onClick: () -> Unit = {}
) {

    when (type) {
        // In the disabled state the text stays white and only the container changes to
        // neutralGray, so the two states differ by background alone.
        TelvetraButtonType.PRIMARY -> {
            // A 48dp radius is more than half of the 40dp Material 3 minimum height, so the
            // corners are scaled down and both ends come out fully round.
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
                Text(
                    text = text,
                    style = headline06
                )
            }
        }

        TelvetraButtonType.OUTLINED -> {
            // The colors argument does not drive OutlinedButton's border, so the border colour is
            // chosen here from enabled. This gives it the same primaryPure/neutralGray switch that
            // outlinedButtonColors applies to the text.
            val borderColor = if (enabled)
                R.color.primaryPure
            else
                R.color.neutralGray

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
                    width = 1.dp,
                    color = colorResource(id = borderColor),
                )
            ) {
                Text(
                    text = text,
                    style = headline06
                )
            }
        }

        TelvetraButtonType.TEXT -> {
            // One resource is chosen here and used twice: as the button's content colour and as
            // the Text style colour. The explicit style colour wins over the content colour passed
            // down. A disabled text button therefore shows neutralGray rather than the default
            // disabled colour.
            val contentColor = if (enabled)
                R.color.primaryPure
            else
                R.color.neutralGray

            TextButton(
                onClick = onClick,
                modifier = modifier.fillMaxWidth(),
                enabled = enabled,
                colors = ButtonDefaults.textButtonColors(
                    contentColor = colorResource(id = contentColor)
                )
            ) {
                Text(
                    text = text,
                    style = headline06.copy(
                        color = colorResource(id = contentColor),
                    )
                )
            }
        }
    }
}

/**
 * Shows each type disabled and then enabled in a single column. The Scaffold's content padding is
 * ignored.
 */
@Preview(
    name = "PRIMARY BUTTON",
    showBackground = true,
    showSystemUi = true
)
@Composable
fun ButtonPreview() {
    Scaffold { _ ->
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp)
        ) {
            TelvetraButtonComponent(
                text = "Botão desabilitado",
                type = TelvetraButtonType.PRIMARY,
                enabled = false
            )

            // Arrangement.spacedBy puts 24dp between each pair of the Column's children. Any space
            // MHSpacer takes is added to that gap rather than replacing it.
            MHSpacer(height = 16)

            TelvetraButtonComponent(
                text = "Botão habilitado",
                type = TelvetraButtonType.PRIMARY,
                enabled = true
            )

            MHSpacer(height = 16)

            TelvetraButtonComponent(
                text = "Botão outlined desabilitado",
                type = TelvetraButtonType.OUTLINED,
                enabled = false
            )

            MHSpacer(height = 16)

            TelvetraButtonComponent(
                text = "Botão outlined habilitado",
                type = TelvetraButtonType.OUTLINED,
                enabled = true
            )

            MHSpacer(height = 16)

            TelvetraButtonComponent(
                text = "Botão text desabilitado",
                type = TelvetraButtonType.TEXT,
                enabled = false
            )

            MHSpacer(height = 16)

            TelvetraButtonComponent(
                text = "Botão text habilitado",
                type = TelvetraButtonType.TEXT,
                enabled = true
            )
        }
    }
}


/**
 * Shows the same six buttons as ButtonPreview in night UI mode. colorResource picks
 * night-qualified primaryPure and neutralGray where those exist, but the hard-coded Color.White
 * stays white.
 */
@Preview(
    name = "DARK PRIMARY BUTTON",
    showBackground = true,
    showSystemUi = true,
    uiMode = Configuration.UI_MODE_NIGHT_YES
)
@Composable
fun ButtonDarkPreview() {
    Scaffold { _ ->
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp)
        ) {
            TelvetraButtonComponent(
                text = "Botão desabilitado",
                type = TelvetraButtonType.PRIMARY,
                enabled = false
            )

            MHSpacer(height = 16)

            TelvetraButtonComponent(
                text = "Botão habilitado",
                type = TelvetraButtonType.PRIMARY,
                enabled = true
            )

            MHSpacer(height = 16)

            TelvetraButtonComponent(
                text = "Botão outlined desabilitado",
                type = TelvetraButtonType.OUTLINED,
                enabled = false
            )

            MHSpacer(height = 16)

            TelvetraButtonComponent(
                text = "Botão outlined habilitado",
                type = TelvetraButtonType.OUTLINED,
                enabled = true
            )

            MHSpacer(height = 16)

            TelvetraButtonComponent(
                text = "Botão text desabilitado",
                type = TelvetraButtonType.TEXT,
                enabled = false
            )

            MHSpacer(height = 16)

            TelvetraButtonComponent(
                text = "Botão text habilitado",
                type = TelvetraButtonType.TEXT,
                enabled = true
            )
        }
    }
}
