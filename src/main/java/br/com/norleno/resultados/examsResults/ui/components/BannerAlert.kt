/*
 * Draws a full-width rounded card that holds a centered alert line, made of an icon and a message,
 * above a tappable action text. The caller supplies the card color and the content color used for
 * the icon and message. The action text always uses the app's primary color and calls
 * onContactClick when tapped. A preview shows the delayed or recollection exam notice.
 */
package br.com.norleno.resultados.examsResults.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.appstyle.headline05
import br.com.norleno.resultados.commons.appstyle.headline06

/**
 * icon is a drawable resource id loaded with ImageVector.vectorResource, so it must name a vector
 * drawable. horizontalPadding insets the card from the screen edges and defaults to 24dp.
 */
@Composable
fun BannerAlert(
    text: String,
    icon: Int,
    containerColor: Color,
    contentColor: Color,
    horizontalPadding: Dp = 24.dp,
    onContactClick: () -> Unit,
    textButton: String
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = horizontalPadding),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(
            containerColor = containerColor
        )
    ) {

        // There is no bottom padding here; the action text's 16dp vertical padding supplies the
        // space at the card's bottom.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 24.dp,
                    top = 16.dp,
                    end = 24.dp,
                ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // contentDescription is null, so accessibility services treat the icon as
                // decorative and rely on the message text.
                Icon(
                    imageVector = ImageVector.vectorResource(icon),
                    contentDescription = null,
                    modifier = Modifier
                        .size(18.dp),
                    tint = contentColor,
                )

                Spacer(modifier = Modifier.width(8.dp))

                // Long messages wrap to at most two centered lines, and anything past that is cut
                // with an ellipsis.
                Text(
                    text = text,
                    color = contentColor,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = headline05,
                )
            }

            // padding comes before clickable, so the 16dp above and below sits outside the tap
            // area and only the text itself responds to touches.
            Text(
                text = textButton,
                modifier = Modifier
                    .padding(vertical = 16.dp)
                    .clickable(
                        onClick = onContactClick
                    ),
                color = colorResource(R.color.primaryPure),
                style = headline06
            )
        }
    }
}

/**
 * Shows the banner with the info icon, light brand background and a no-op click.
 */
@Preview
@Composable
fun BannerAlertPreview() {
    BannerAlert(
        text = "Alguns exames estão atrasados ou precisam de recoleta",
        icon = R.drawable.ic_results_info,
        containerColor = colorResource(R.color.brandPrimaryLightest),
        contentColor = colorResource(R.color.neutralSecondary),
        onContactClick = {},
        textButton = "Fale com a gente"
    )
}
