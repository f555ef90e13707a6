/*
 * Shows a fixed Portuguese review prompt by configuring the shared CSAT banner component with the
 * brand star icon and brand colors. A tap on the banner calls openReview, and the close button
 * calls onComponentCloseClicked; the caller handles hiding the banner or opening the review.
 */
package br.com.norleno.resultados.commons.widgets

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.components.InternalReviewBannerCsat

/**
 * bottomPadding defaults to 32 dp and becomes the banner's outer bottom padding through its
 * modifier.
 */
@Composable
fun ReviewBanner(
    openReview: () -> Unit,
    onComponentCloseClicked: () -> Unit,
    bottomPadding: Dp = 32.dp
) {
    val iconPainter: Painter = painterResource(id = R.drawable.ic_star_review)
    // The same light brand color fills the inner card, the outer card and the border, so the
    // border blends into the card.
    val backgroundColor = colorResource(R.color.brandPrimaryLightest)
    val iconColor = colorResource(R.color.primaryPure)
    InternalReviewBannerCsat(
        modifier = Modifier.padding(bottom = bottomPadding),
        title = "Avalie sua experi\u00eancia",
        description = "Sua opini\u00e3o ajuda a melhorar o app!",
        showCloseButton = true,
        painter = iconPainter,
        iconTint = iconColor,
        innerCardColor = backgroundColor,
        outerCardColor = backgroundColor,
        borderColor = backgroundColor,
        paddingHorizontal = 16.dp,
        onComponentClicked = openReview,
        onComponentCloseClicked = onComponentCloseClicked,
    )
}
