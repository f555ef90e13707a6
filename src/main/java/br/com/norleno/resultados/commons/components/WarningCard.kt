/*
 * Draws a fixed-height rounded card with a leading icon and up to two lines of text, used as an
 * inline warning banner. Each null argument falls back to an app resource, so callers only need to
 * pass the text.
 */
package br.com.norleno.resultados.commons.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.appstyle.subtitle01

@Composable
fun WarningCard(
    text: String,
    icon: Int? = null,
    backgroundColor: Color? = null,
    contentColor: Color? = null,
    style: TextStyle = subtitle01.copy(fontSize = 12.sp, letterSpacing = 0.sp, lineHeight = 18.sp),
    height: Dp = 64.dp
) {
    // Null parameters resolve here to the warning triangle, a banner background colour and a
    // neutral grey; colour resources are read during composition, so these lookups must stay
    // inside the composable body.
    val iconRes = icon ?: R.drawable.ic_warning_triangle
    val bgColor = backgroundColor ?: colorResource(id = R.color.banner_pdf_background)
    val textColor = contentColor ?: colorResource(id = R.color.neutralGray)
    // The height is fixed instead of wrapping content, so text longer than two lines is cut with
    // an ellipsis rather than growing the card.
    Card(
        modifier =
        Modifier
            .fillMaxWidth()
            .height(height),
        shape = RoundedCornerShape(8.dp),
        colors =
        CardDefaults.cardColors(
            containerColor = bgColor
        ),
        content = {
            Row(
                Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // A null content description marks the icon as decorative for accessibility
                // services; the resolved text colour is applied only to the Text, not to this
                // icon.
                Icon(
                    painter = painterResource(id = iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp)
                )
                Spacer(modifier = Modifier.width(12.dp))
                // The 1f weight gives the text the width left after the 24dp icon and 12dp gap, so
                // it wraps and then ellipsizes inside the card; the colour is merged into the
                // given style so its font settings are kept.
                Text(
                    text = text,
                    Modifier
                        .weight(1f)
                        .padding(end = 8.dp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = style.copy(color = textColor)
                )
            }
        }
    )
}

/**
 * Uses every default, so the preview shows the fallback icon and colours.
 */
@Preview(showBackground = true)
@Composable
fun WarningCardPreview() {
    MaterialTheme {
        WarningCard(text = "Texto de aviso")
    }
}
