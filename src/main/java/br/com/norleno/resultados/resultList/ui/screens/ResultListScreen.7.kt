package br.com.norleno.resultados.resultList.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.components.shimmerEffect

// Shimmer placeholder shown in place of the result title.
@Composable
fun ResultTitleShimmer(modifier: Modifier = Modifier) {
    // Order matters: padding comes before the size, so the 40x16dp bar sits inside an 88x40dp
    // footprint. Clip comes before shimmerEffect so its drawing is cut to the rounded corners. The
    // gradient goes from 0.6 to 0.2 alpha and back.
    Box(
        modifier =
        modifier
            .padding(horizontal = 24.dp, vertical = 12.dp)
            .height(16.dp)
            .width(40.dp)
            .clip(RoundedCornerShape(12.dp))
            .shimmerEffect(
                animatable = true,
                colors = listOf<Color>(
                    colorResource(id = R.color.neutralBack).copy(alpha = 0.6f),
                    colorResource(id = R.color.neutralBack).copy(alpha = 0.2f),
                    colorResource(id = R.color.neutralBack).copy(alpha = 0.6f)
                )
            )
    )
}
