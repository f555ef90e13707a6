/*
 * Shows a Material 3 rich tooltip anchored to an icon button, with a styled title and description,
 * plus a preview that builds the description from a list of reference ranges. Tapping the button
 * runs the caller's callback and then opens the tooltip from a coroutine, because the tooltip
 * state's show call suspends.
 */
package br.com.norleno.resultados.commons.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RichTooltip
import androidx.compose.material3.RichTooltipColors
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.appstyle.headline04
import br.com.norleno.resultados.commons.appstyle.subtitle01
import br.com.norleno.resultados.examsResultsDetails.data.models.NormalReferenceRange

import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SimpleTooltipArrow(
    modifier: Modifier = Modifier,
    title: String,
    description: String,
    iconButton: ImageVector,
    onTooltipClick: () -> Unit
) {

    // Remembered across recompositions and shared by the TooltipBox and the click handler, so the
    // button controls the same tooltip that is drawn.
    val state = rememberTooltipState()
    // The scope is tied to this composition, so a pending show is cancelled if the composable
    // leaves the screen.
    val scope = rememberCoroutineScope()

    // The rich-tooltip position provider places the tooltip and its caret relative to the anchor
    // button.
    TooltipBox(
        modifier = modifier,
        positionProvider = TooltipDefaults.rememberRichTooltipPositionProvider(),
        tooltip = {
            RichTooltip(
                title = {
                    Text(
                        text = title,
                        style = headline04,
                        modifier = Modifier.padding(bottom = 2.dp)
                    )
                },
                text = {
                    Text(
                        text = description,
                        style = subtitle01,
                        modifier = Modifier.padding(0.dp)
                    )
                },
                caretShape = TooltipDefaults.caretShape(DpSize(16.dp, 12.dp)),
                colors = RichTooltipColors(
                    containerColor = colorResource(id = R.color.neutralSecondary),
                    contentColor = colorResource(id = R.color.neutralBack),
                    titleContentColor = colorResource(id = R.color.neutralBack),
                    actionContentColor = colorResource(id = R.color.neutralBack)
                )
            )
        },
        state = state,
    ) {
        IconButton(
            onClick = {
                scope.launch {
                    // The callback runs first, so any caller work starts before the tooltip opens.
                    onTooltipClick.invoke()
                    // This call suspends, which is why it sits inside the launched coroutine
                    // rather than directly in onClick.
                    state.show()
                }
            }
        ) {
            // The title doubles as the content description, so screen readers announce the same
            // text the tooltip shows.
            Icon(
                imageVector = iconButton,
                contentDescription = title,
                tint = colorResource(id = R.color.neutralGray)
            )
        }
    }
}

@Preview
@Composable
fun SimpleTooltipArrowPreview() {

    // Two sample ranges exist only to feed the joined description below.
    val list = listOf(
        NormalReferenceRange(
            description = "Descrição 1"
        ),
        NormalReferenceRange(
            description = "Descrição 2"
        )
    )

    MaterialTheme {
        // Joining with a newline gives two lines, "Descrição 1" and "Descrição 2", in the tooltip
        // body.
        SimpleTooltipArrow(
            title = "Valor de referência",
            description = list.joinToString("\n") { it.description },
            iconButton = ImageVector.vectorResource(R.drawable.ic_results_reference_help),
            onTooltipClick = {}
        )
    }

}
