/*
 * Draws a one-line status pill: a colored box with rounded corners around text that ends in an
 * ellipsis when it does not fit. The preview stacks three sample statuses. Colors arrive as
 * resource IDs and are resolved inside the composable, so callers pass R.color values, not Color
 * objects.
 */
package br.com.norleno.resultados.examsResults.ui.components

import androidx.annotation.ColorRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.appstyle.body02

@Composable
fun StatusBadge(
    text: String,
    @ColorRes backgroundColorRes: Int,
    @ColorRes textColorRes: Int,
) {
    // The background is applied before the padding, so the 8dp rounded fill also covers the
    // padding. Swapping the order would shrink the colored area to the bounds of the text.
    Box(
        modifier = Modifier
            .background(
                color = colorResource(backgroundColorRes),
                shape = RoundedCornerShape(8.dp),
            )
            .padding(horizontal = 8.dp, vertical = 4.dp),
        contentAlignment = Alignment.Center,
    ) {
        // maxLines = 1 with an ellipsis keeps the badge one line tall, so a long label such as the
        // date forecast is cut short rather than wrapped.
        Text(
            text = text,
            color = colorResource(textColorRes),
            style = body02,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,

            )
    }
}

@Preview
@Composable
fun StatusBadgePreview() {
    // Stacks the samples with 8dp gaps, aligned to the start, so each badge keeps its own content
    // width.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        StatusBadge(
            text = "Pendente",
            backgroundColorRes = R.color.result_status_pending_background,
            textColorRes = R.color.result_status_pending_day,
        )
        StatusBadge(
            text = "Disponível",
            backgroundColorRes = R.color.result_status_available_background,
            textColorRes = R.color.result_status_available_day,
        )
        StatusBadge(
            text = "Previsão: 28/04/2024",
            backgroundColorRes = R.color.result_status_partially_available_background,
            textColorRes = R.color.result_status_partially_available_day,
        )
    }
}
