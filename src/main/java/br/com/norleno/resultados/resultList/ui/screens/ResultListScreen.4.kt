package br.com.norleno.resultados.resultList.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import br.com.norleno.resultados.commons.components.FilterChipItem
import br.com.norleno.resultados.resultList.domain.models.ChipData
import br.com.norleno.resultados.resultList.domain.models.FilterType
import br.com.norleno.resultados.resultList.ui.states.ErrorResultListState
import br.com.norleno.resultados.resultList.ui.states.ResultListState

// Horizontal row of filter chips for sort, period, status and doctor.
@Composable
internal fun SectionFilters(
    modifier: Modifier = Modifier,
    sortChip: ChipData?,
    statusChip: ChipData?,
    doctorChip: ChipData?,
    dateChip: ChipData?,
    onFilterClick: (FilterType) -> Unit,
    state: ResultListState
) {
    // All four chips are disabled only when the error is NoInternet; any other error state leaves
    // them clickable. Chips render in the order sort, period, status, doctor, which differs from
    // the parameter order.
    LazyRow(
        modifier = modifier.padding(start = 24.dp),
    ) {
        // The click reports the supplied chip's own type, so a sortChip with another type opens
        // that filter. The other chips always report their fixed type.
        item {
            // A null chip falls back to a placeholder with a fixed id and label. Only the sort
            // placeholder carries an apiValue ("dataAbertura").
            FilterChipItem(
                chipData = sortChip ?: ChipData(
                    id = 1,
                    text = "Ordenar por",
                    type = FilterType.SORT,
                    apiValue = "dataAbertura"
                ),
                onClick = { onFilterClick(sortChip?.type ?: FilterType.SORT) },
                enabled = state.error != ErrorResultListState.NoInternet,
                icon = Icons.Filled.KeyboardArrowDown
            )
        }
        item {
            FilterChipItem(
                chipData = dateChip ?: ChipData(
                    id = 2,
                    text = "Período",
                    type = FilterType.DATE
                ),
                onClick = { onFilterClick(FilterType.DATE) },
                enabled = state.error != ErrorResultListState.NoInternet,
                icon = Icons.Filled.KeyboardArrowDown
            )
        }
        item {
            FilterChipItem(
                chipData = statusChip ?: ChipData(
                    id = 3,
                    text = "Situação",
                    type = FilterType.STATUS
                ),
                onClick = { onFilterClick(FilterType.STATUS) },
                enabled = state.error != ErrorResultListState.NoInternet,
                icon = Icons.Filled.KeyboardArrowDown
            )
        }
        item {
            FilterChipItem(
                chipData = doctorChip ?: ChipData(
                    id = 4,
                    text = "Médico",
                    type = FilterType.DOCTOR
                ),
                onClick = { onFilterClick(FilterType.DOCTOR) },
                enabled = state.error != ErrorResultListState.NoInternet,
                icon = Icons.Filled.KeyboardArrowDown
            )
        }
    }
}
