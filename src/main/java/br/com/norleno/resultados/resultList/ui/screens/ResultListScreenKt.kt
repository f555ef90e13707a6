/*
 * Wraps any content in a Box that answers the pull-to-refresh gesture and draws an indicator over
 * it, with both the gesture and the indicator driven by the same refreshing flag and state.
 */
package br.com.norleno.resultados.resultList.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.material3.pulltorefresh.pullToRefresh
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * The default indicator reads the same state object given to the modifier, so a custom indicator
 * must be handed that state itself to follow the pull.
 */
@Composable
fun PullToRefresh(
  refreshing: Boolean,
  onRefresh: () -> Unit,
  modifier: Modifier = Modifier,
  state: PullToRefreshState = rememberPullToRefreshState(),
  alignment: Alignment = Alignment.TopStart,
  indicator: @Composable BoxScope.() -> Unit = {
    PullToRefreshDefaults.Indicator(
      modifier = Modifier.align(Alignment.TopCenter),
      isRefreshing = refreshing,
      state = state
    )
  },
  content: @Composable BoxScope.() -> Unit
) {
  // The alignment applies to the content, while the default indicator sets its own TopCenter
  // alignment.
  Box(
    modifier = modifier.pullToRefresh(
      isRefreshing = refreshing,
      state = state,
      onRefresh = onRefresh,
    ),
    contentAlignment = alignment
  ) {
    // The indicator is drawn after the content so it stays on top
    content()
    indicator()
  }
}
