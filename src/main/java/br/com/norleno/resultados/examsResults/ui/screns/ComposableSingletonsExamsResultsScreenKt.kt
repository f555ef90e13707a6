/*
 * Keeps two composable lambdas as shared values. One draws TopBarItemList with callbacks that do
 * nothing and all three display flags set to true. The other draws a shimmer placeholder card.
 */
package br.com.norleno.resultados.examsResults.ui.screns

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import br.com.norleno.resultados.examsResults.ui.components.TopBarItemList

internal object ComposableSingletonsExamsResultsScreenKt {
    val emptyTopBarItemList: @Composable () -> Unit = {
        TopBarItemList(
            onHealthProfessionalClick = { },
            onQueryChanged = {},
            onClear = {},
            canShowToggle = true,
            canShowPeriodShortcuts = true,
            canShowSubtitle = true)
    }

    /**
     * The Int index is ignored, so every placeholder row is drawn the same way.
     */
    val shimmerItemContent: @Composable LazyItemScope.(Int) -> Unit = {
        ItemCardShimmer(true)
    }
}
