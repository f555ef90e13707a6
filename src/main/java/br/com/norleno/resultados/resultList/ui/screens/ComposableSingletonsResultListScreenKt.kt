/*
 * Holds the screen's composable lambdas as single shared instances, so the same content object is
 * reused instead of being recreated. The lazy-list entries draw a title or card shimmer
 * placeholder. The padded lambdas apply the scaffold's inner padding to the empty state, the
 * no-results state, the filter section or a loading shimmer.
 */
package br.com.norleno.resultados.resultList.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import br.com.norleno.resultados.R
import br.com.norleno.resultados.core.ui.EmptyScreen
import br.com.norleno.resultados.core.ui.NoResultsScreen
import br.com.norleno.resultados.resultList.domain.models.ChipData
import br.com.norleno.resultados.resultList.domain.models.FilterType
import br.com.norleno.resultados.resultList.ui.states.ResultListState

internal object `ComposableSingletons$ResultListScreenKt` {
  internal val titleShimmerItem: @Composable LazyItemScope.() -> Unit = {
        ResultTitleShimmer()
    }

  /**
   * The Int parameter gives the lambda the shape of indexed lazy-list item content, and every item
   * draws the same card shimmer.
   */
  internal val cardShimmerItem: @Composable LazyItemScope.(Int) -> Unit = {
        ResultCardShimmer(true)
    }

  /**
   * Shown when there are no results at all, with a title string and a not-found illustration.
   */
  internal val emptyScreenContent: @Composable (PaddingValues) -> Unit = { innerPadding ->
        EmptyScreen(
            Modifier.padding(innerPadding),
            stringResource(R.string.result_list_screen_title_empty),
            painterResource(R.drawable.ic_results_not_found),
        )
    }

  /**
   * Shown when a search or filter yields nothing, with its own illustration and no title.
   */
  internal val noResultsScreenContent: @Composable (PaddingValues) -> Unit = { innerPadding ->
        NoResultsScreen(
            Modifier.padding(innerPadding),
            painterResource(R.drawable.ic_no_results),
        )
    }

  /**
   * Chips appear as sort, status, doctor and period, so their ids 1, 3, 4 and 2 are not display
   * positions. The click handler does nothing and the state is a fresh default.
   */
  internal val sectionFiltersContent: @Composable (PaddingValues) -> Unit = { innerPadding ->
        SectionFilters(
            Modifier.padding(innerPadding),
            ChipData(id = 1, label = "Ordenar por", filterType = FilterType.SORT),
            ChipData(id = 3, label = "Situação", filterType = FilterType.STATUS),
            ChipData(id = 4, label = "Médico", filterType = FilterType.DOCTOR),
            ChipData(id = 2, label = "Período", filterType = FilterType.DATE),
            { },
            ResultListState(),
        )
    }

  /**
   * The loading placeholder stacks one title shimmer above one card shimmer.
   */
  internal val shimmerContent: @Composable (PaddingValues) -> Unit = { innerPadding ->
        Column(modifier = Modifier.padding(innerPadding)) {
            ResultTitleShimmer()
            ResultCardShimmer(true)
        }
    }
}
