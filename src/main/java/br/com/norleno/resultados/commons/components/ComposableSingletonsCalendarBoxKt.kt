/*
 * Holds two prebuilt composable lambdas: one draws a CalendarBox showing "12" and "ago" in
 * pending-status colors, and the other shows that box inside a full-size LazyColumn. The list
 * lambda reads the item lambda, so both stay in one object.
 */
package br.com.norleno.resultados.commons.components

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.PaddingValues

import br.com.norleno.resultados.R

object `ComposableSingletons$CalendarBoxKt` {
    // Third and fifth arguments of CalendarBox are left at their defaults.
    internal val calendarBoxItem: @Composable LazyItemScope.() -> Unit =
        {
            CalendarBox(
                "12",
                "ago",
                backgroundColorRes = R.color.result_status_pending_background,
                dayColorRes = R.color.result_status_pending_day,
                monthlyColorRes = R.color.result_status_pending_monthly
            )
        }

    /**
     * The caller's padding is applied after fillMaxSize, so the list fills the space while its
     * content is inset.
     */
    internal val calendarBoxListContent: @Composable (PaddingValues) -> Unit =
        { innerPadding ->
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
            ) {
                // Passes the stored lambda as the only item, so the list always holds exactly one
                // box.
                item(content = calendarBoxItem)
            }
        }
}
