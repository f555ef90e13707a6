/*
 * Holds fixed composable lambdas as values on a single object, so each is created once and the
 * same instance is reused on every composition. Both content lambdas apply their PaddingValues
 * argument as padding to ContentRadioSelectBottomSheet. They also pass 1f, two SORT chips with ids
 * 1 and 2, two date strings and empty callbacks, so no callback given here has any effect.
 * closeIcon draws the ic_close vector tinted with the appBackgroundInverted color.
 */
package br.com.norleno.resultados.resultList.ui.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.vectorResource

import br.com.norleno.resultados.R
import br.com.norleno.resultados.resultList.domain.models.ChipData
import br.com.norleno.resultados.resultList.domain.models.FilterType

object ComposableSingletonsDateSelectBottomSheet {
    /**
     * Only the first chip carries additionalInfo, and the final two-parameter lambda ignores both
     * of its arguments.
     */
    val radioSelectContentFirst: @Composable (PaddingValues) -> Unit = @Composable { padding ->
        ContentRadioSelectBottomSheet(
            Modifier.padding(padding),
            1f,
            listOf(
                ChipData(
                    id = 1,
                    label = "Mais recente",
                    additionalInfo = "Testad",
                    type = FilterType.SORT
                ),
                ChipData(
                    id = 2,
                    label = "Mais antigo",
                    type = FilterType.SORT
                ),
            ),
            "22/04/2000",
            "13/07/2000",
            {},
            {},
            {},
            { _, _ -> },
        )
    }

    /**
     * Built from the same argument values as radioSelectContentFirst, so an edit to one is not
     * picked up by the other.
     */
    val radioSelectContentSecond: @Composable (PaddingValues) -> Unit = @Composable { padding ->
        ContentRadioSelectBottomSheet(
            Modifier.padding(padding),
            1f,
            listOf(
                ChipData(
                    id = 1,
                    label = "Mais recente",
                    additionalInfo = "Testad",
                    type = FilterType.SORT
                ),
                ChipData(
                    id = 2,
                    label = "Mais antigo",
                    type = FilterType.SORT
                ),
            ),
            "22/04/2000",
            "13/07/2000",
            {},
            {},
            {},
            { _, _ -> },
        )
    }

    val closeIcon: @Composable () -> Unit = @Composable {
        // The label Fechar is what accessibility services announce, and the tint is resolved from
        // resources during composition, so it follows the active resource qualifiers.
        Icon(
            imageVector = ImageVector.vectorResource(id = R.drawable.ic_close),
            contentDescription = "Fechar",
            tint = colorResource(id = R.color.appBackgroundInverted)
        )
    }
}
