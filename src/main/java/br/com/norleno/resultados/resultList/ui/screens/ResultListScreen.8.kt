package br.com.norleno.resultados.resultList.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.components.shimmerEffect

// Shimmer placeholder shaped like a result card.
@Composable
fun ResultCardShimmer(isLoading: Boolean, modifier: Modifier = Modifier) {
    // The same three colours feed every block, so all placeholders shimmer in one tone: 0.6 alpha
    // at both ends and a fainter 0.2 band in the middle.
    val shimmerColors = listOf(
        colorResource(R.color.neutralBack).copy(alpha = 0.6f),
        colorResource(R.color.neutralBack).copy(alpha = 0.2f),
        colorResource(R.color.neutralBack).copy(alpha = 0.6f),
    )
    // The container is transparent with a 1dp neutral border, so only the outline shows and the
    // shimmer blocks supply all the fill.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 8.dp)
            .background(colorResource(R.color.transparent))
            .clip(shape = RoundedCornerShape(12.dp)),
        colors = CardDefaults.cardColors(containerColor = colorResource(R.color.transparent)),
        border = BorderStroke(1.dp, colorResource(R.color.neutralBack))
    ) {
        Row(
            modifier = modifier.padding(horizontal = 16.dp, vertical = 24.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = modifier
                    .size(48.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .shimmerEffect(isLoading, shimmerColors = shimmerColors)
            )
            Spacer(modifier = modifier.width(8.dp))
            // Weight 1f gives the text column whatever width is left after the fixed pieces (48 +
            // 8 + 12 + 24 + 12 + 24 = 128dp, plus 32dp of row padding), which keeps the two
            // circles pinned at the end.
            Column(
                modifier = modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The title bar fills the column width, while the subtitle bar below it stays
                    // a fixed 120dp, so the two lines differ in length.
                    Box(
                        modifier = modifier
                            .height(16.dp)
                            .weight(1f)
                            .clip(RoundedCornerShape(4.dp))
                            .shimmerEffect(isLoading, shimmerColors = shimmerColors)
                    )
                }
                Spacer(modifier = modifier.height(8.dp))
                Row(
                    modifier = modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        modifier = modifier
                            .height(14.dp)
                            .width(120.dp)
                            .clip(RoundedCornerShape(4.dp))
                            .shimmerEffect(isLoading, shimmerColors = shimmerColors)
                    )
                }
            }
            Spacer(modifier = modifier.width(12.dp))
            // A 12dp corner radius on a 24dp square is half its size, so both trailing blocks clip
            // to circles.
            Box(
                modifier = modifier
                    .size(24.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .shimmerEffect(isLoading, shimmerColors = shimmerColors)
            )
            Spacer(modifier = modifier.width(12.dp))
            Box(
                modifier = modifier
                    .size(24.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .shimmerEffect(isLoading, shimmerColors = shimmerColors)
            )
        }
    }
}
