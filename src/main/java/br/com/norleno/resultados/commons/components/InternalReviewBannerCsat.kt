/*
 * Renders a dismissible banner card: an outer card holding a small coloured tile with an optional
 * icon, beside a one-line title and a two-line description. Whether the banner shows is local
 * state kept by the composable, not a parameter, so the caller cannot force it back on through
 * arguments. A click anywhere on the card goes to onComponentClicked. When the close button is
 * shown, it first hides the banner, which plays the slide-and-fade exit, and then calls
 * onComponentCloseClicked.
 */
package br.com.norleno.resultados.commons.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.appstyle.subtitle01
import br.com.norleno.resultados.commons.appstyle.subtitle02

@Composable
fun InternalReviewBannerCsat(
    modifier: Modifier = Modifier,
    title: String,
    description: String,
    showCloseButton: Boolean = true,
    boldTitle: Boolean = false,
    boldDescription: Boolean = false,
    painter: Painter? = null,
    iconTint: Color,
    borderColor: Color? = null,
    innerCardColor: Color,
    outerCardColor: Color,
    showBorder: Boolean = false,
    animationDuration: Int = 300,
    paddingHorizontal: Dp = 0.dp,
    paddingVertical: Dp = 0.dp,
    contentPaddingHorizontal: Dp = 0.dp,
    contentPaddingVertical: Dp = 0.dp,
    onComponentClicked: () -> Unit,
    onComponentCloseClicked: () -> Unit
) {
    // remember keeps this flag across recompositions but drops it when the composable leaves
    // composition. Nothing sets it back to true, so after a close the banner stays hidden until it
    // is composed afresh.
    var visible by remember { mutableStateOf(true) }

    // The flag starts true, so AnimatedVisibility shows the card at once with no enter animation
    // on first composition. Exit slides the content up by its own height while fading. All four
    // animations share animationDuration: 300 gives 300 ms each, and 0 makes changes instant.
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(animationSpec = tween(durationMillis = animationDuration)) +
                slideInVertically(
                    animationSpec = tween(durationMillis = animationDuration),
                    initialOffsetY = { it }),
        exit = slideOutVertically(
            animationSpec = tween(durationMillis = animationDuration),
            targetOffsetY = { -it }) +
                fadeOut(animationSpec = tween(durationMillis = animationDuration)),
    ) {
        // clickable comes before padding, so the padding band is part of the tap area and shows
        // outerCardColor. The border is drawn only when showBorder is true. It uses borderColor,
        // or gray when borderColor is null. When showBorder is false, borderColor is ignored.
        Card(
            modifier = modifier
                .clickable {
                    onComponentClicked()
                }
                .padding(horizontal = paddingHorizontal, vertical = paddingVertical),
            shape = RoundedCornerShape(8.dp),
            colors = CardDefaults.cardColors(containerColor = outerCardColor),
            border = if (showBorder) BorderStroke(1.dp, borderColor ?: Color.Gray) else null
        ) {
            Box(
                modifier = Modifier.fillMaxWidth()
            ) {
                // When showCloseButton is false the banner cannot be hidden from inside, and
                // visible stays true.
                if (showCloseButton) {
                    // The flag is cleared before the callback, so the exit animation starts
                    // whatever the callback does.
                    IconButton(
                        onClick = {
                            visible = false
                            onComponentCloseClicked()
                        },
                        modifier = Modifier.align(Alignment.TopEnd)
                    ) {

                    }
                }

                // The Row is drawn after the button and fills the same width, so the two overlap
                // in the top-end corner.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = contentPaddingHorizontal,
                            vertical = contentPaddingVertical
                        ),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The tile has a fixed size of 48 by 42 dp, whatever the text height. The Row
                    // centres it vertically against the text column.
                    Card(
                        modifier = Modifier.size(48.dp, 42.dp),
                        shape = RoundedCornerShape(4.dp),
                        colors = CardDefaults.cardColors(containerColor = innerCardColor)
                    ) {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            // With a null painter the tile is left as an empty block of
                            // innerCardColor.
                            painter?.let {
                                Icon(
                                    painter = it,
                                    contentDescription = null,
                                    modifier = Modifier.size(20.dp),
                                    tint = iconTint
                                )
                            }
                        }
                    }
                    Spacer(modifier = Modifier.width(12.dp))

                    // This reserves 32 dp on the right of the text only when the close button is
                    // present, so the title ellipsizes before reaching that corner. Without the
                    // button the text uses the full remaining width.
                    val titleEndPadding = if (showCloseButton) 32.dp else 0.dp

                    // weight(1f) gives the column all width left after the content padding, the 48
                    // dp tile and the 12 dp spacer. This bounded width is what lets the ellipsis
                    // apply.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .padding(
                                start = 0.dp,
                                top = 8.dp,
                                end = titleEndPadding,
                                bottom = 8.dp
                            )
                    ) {
                        // The title colour comes from a fixed resource rather than a parameter.
                        // Long titles are cut to one line with an ellipsis.
                        Text(
                            text = title,
                            color = colorResource(R.color.primaryPure),
                            fontWeight = if (boldTitle) FontWeight.Bold else FontWeight.Normal,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = subtitle02
                        )
                        // The description wraps to at most two lines, then ends with an ellipsis.
                        Text(
                            text = description,
                            color = colorResource(R.color.neutralSecondary),
                            fontWeight = if (boldDescription) FontWeight.Bold else FontWeight.Normal,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            style = subtitle01
                        )
                    }
                }
            }
        }
    }
}

/**
 * The preview turns animation off with duration 0 and hides the close button. With a null painter,
 * the tile shows only its yellow fill.
 */
@Preview
@Composable
fun InternalReviewBannerCsatPreview() {
    MaterialTheme {
        InternalReviewBannerCsat(
            title = "",
            description = "",
            showCloseButton = false,
            boldTitle = false,
            boldDescription = false,
            painter = null,
            iconTint = Color.Transparent,
            borderColor = Color.Transparent,
            innerCardColor = Color.Yellow,
            outerCardColor = Color.White,
            showBorder = false,
            animationDuration = 0,
            paddingHorizontal = 16.dp,
            paddingVertical = 0.dp,
            contentPaddingHorizontal = 12.dp,
            contentPaddingVertical = 12.dp,
            onComponentClicked = {},
            onComponentCloseClicked = {}
        )
    }
}
