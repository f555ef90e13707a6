/*
 * Builds the evolution tab of an exam result detail screen in Jetpack Compose. It shows period and
 * exam-item filter chips, a header that switches between table and chart views with back and
 * forward arrows, the error, empty and loading states, and then the selected view. TabEvolution
 * only forwards to EvolutionComponents, which holds local UI state: the Vico chart scroll state,
 * two counters that signal table scrolling, and two flags that tint the arrows. The chart and
 * table report whether they can scroll further, and that report drives those flags. The bottom
 * sheets open and close from flags in TabEvolutionChipsState and return picks through
 * onOptionChipSelected.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.tabs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.appstyle.headline06
import br.com.norleno.resultados.commons.components.FilterChipItem
import br.com.norleno.resultados.commons.components.InfoWarning
import br.com.norleno.resultados.commons.components.RadioSelectBottomSheet
import br.com.norleno.resultados.commons.components.ReferenceComponent
import br.com.norleno.resultados.commons.components.chart.VicoBarChart
import br.com.norleno.resultados.commons.components.table.TabEvolutionTable
import br.com.norleno.resultados.commons.extensions.formatDateRangeWith
import br.com.norleno.resultados.core.ui.GenericErrorScreen
import br.com.norleno.resultados.examsResultsDetails.data.models.EvolutionResponse
import br.com.norleno.resultados.examsResultsDetails.data.models.ItemEvolutionResponse
import br.com.norleno.resultados.examsResultsDetails.data.models.TabEvolutionResponse
import br.com.norleno.resultados.examsResultsDetails.data.models.toChartEntry
import br.com.norleno.resultados.examsResultsDetails.ui.components.HeaderItem
import br.com.norleno.resultados.examsResultsDetails.ui.states.EvolutionViewType
import br.com.norleno.resultados.examsResultsDetails.ui.states.TabEvolutionChipsState
import br.com.norleno.resultados.examsResultsDetails.ui.states.TabEvolutionState
import br.com.norleno.resultados.examsResultsDetails.ui.states.TabEvolutionStateError
import br.com.norleno.resultados.resultList.domain.models.ChipData
import br.com.norleno.resultados.resultList.domain.models.FilterType
import br.com.norleno.resultados.resultList.ui.components.DateSelectBottomSheet

import com.patrykandpatrick.vico.compose.cartesian.rememberVicoScrollState
import com.patrykandpatrick.vico.core.cartesian.Scroll

import kotlinx.coroutines.launch

/**
 * Public entry point with fully hoisted state: the caller owns viewType and changes it only
 * through onViewTypeChange, and every parameter is passed on to EvolutionComponents unchanged.
 */
@Composable
fun TabEvolution(
    state: TabEvolutionState,
    onRetryClick: () -> Unit,
    sendTagExamEvolutiveSheetBackClick: () -> Unit,
    sendTagExamEvolutiveSheetNextClick: () -> Unit,
    sendTagExamEvolutiveBarBackClick: () -> Unit,
    sendTagExamEvolutiveBarNextClick: () -> Unit,
    chipsEvolutionState: TabEvolutionChipsState,
    onSetShowExamItemBottomSheet: (Boolean) -> Unit,
    onSetShowDateBottomSheet: (Boolean) -> Unit,
    onOptionChipSelected: (ChipData) -> Unit,
    onClearDate: () -> Unit,
    onClickTable: () -> Unit,
    onClickGraphic: () -> Unit,
    viewType: EvolutionViewType,
    onViewTypeChange: (EvolutionViewType) -> Unit,
) {
    EvolutionComponents(
        state = state,
        chipsEvolutionState = chipsEvolutionState,
        onSetShowExamItemBottomSheet = onSetShowExamItemBottomSheet,
        onSetShowDateBottomSheet = onSetShowDateBottomSheet,
        onOptionChipSelected = onOptionChipSelected,
        onClearDate = onClearDate,
        onRetryClick = onRetryClick,
        onClickGraphic = onClickGraphic,
        onClickTable = onClickTable,
        sendTagExamEvolutiveSheetBackClick = sendTagExamEvolutiveSheetBackClick,
        sendTagExamEvolutiveSheetNextClick = sendTagExamEvolutiveSheetNextClick,
        sendTagExamEvolutiveBarBackClick = sendTagExamEvolutiveBarBackClick,
        sendTagExamEvolutiveBarNextClick = sendTagExamEvolutiveBarNextClick,
        viewType = viewType, onViewTypeChange = onViewTypeChange
    )
}

/**
 * Centres a 56 dp progress spinner in the primary colour inside a box that fills the available
 * space.
 */
@Composable
private fun LoadingScreen() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            modifier = Modifier.Companion.size(56.dp),
            color = colorResource(R.color.primaryPure)
        )
    }
}

/**
 * Lays out the whole tab. The error, empty, empty-graph and loading blocks use independent ifs
 * rather than one when, so more than one can render together, for example loading plus an error.
 * After them the view chosen by viewType is always drawn.
 */
@Suppress("CyclomaticComplexMethod")
@Composable
private fun EvolutionComponents(
    state: TabEvolutionState,
    chipsEvolutionState: TabEvolutionChipsState,
    onSetShowExamItemBottomSheet: (Boolean) -> Unit,
    onSetShowDateBottomSheet: (Boolean) -> Unit,
    onOptionChipSelected: (ChipData) -> Unit,
    onClearDate: () -> Unit,
    onRetryClick: () -> Unit,
    onClickGraphic: () -> Unit,
    onClickTable: () -> Unit,
    sendTagExamEvolutiveSheetBackClick: () -> Unit,
    sendTagExamEvolutiveSheetNextClick: () -> Unit,
    sendTagExamEvolutiveBarBackClick: () -> Unit,
    sendTagExamEvolutiveBarNextClick: () -> Unit,
    viewType: EvolutionViewType,
    onViewTypeChange: (EvolutionViewType) -> Unit
) {
    // Lets the whole tab scroll vertically, so the chips, header, view, legend and warning move
    // together.
    val scrollState = rememberScrollState()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState)
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(24.dp))
        // The last argument is true only in chart view, so the exam-item chip is hidden while the
        // table is shown.
        SectionChipFilters(
            chipsEvolutionState,
            onSetShowExamItemBottomSheet,
            onSetShowDateBottomSheet,
            viewType == EvolutionViewType.CHART
        )

        Spacer(modifier = Modifier.height(16.dp))
        // Scroll state shared by the chart and the arrow buttons, so the arrows can move the chart
        // from outside it; remember keeps the position across recompositions.
        val chartScrollState = rememberVicoScrollState()
        val coroutineScope = rememberCoroutineScope()
        // TabEvolutionTable receives the current values of these two counters, so each arrow click
        // changes an argument passed to the table; the two counters start at 0 and only grow.
        val scrollForwardTrigger = remember { mutableIntStateOf(0) }
        val scrollBackTrigger = remember { mutableIntStateOf(0) }
        // Both flags start false, so both arrows are grey until the chart or table first reports
        // whether it can scroll.
        val canScrollLeft = remember { mutableStateOf(false) }
        val canScrollRight = remember { mutableStateOf(false) }
        // Share of the chart's maxValue moved per click: with a maxValue of 1000 px each click
        // shifts 200 px, so five clicks cross the whole range.
        val factor = 0.2

        // Keyed on the three callbacks, so the lambda keeps the same identity across
        // recompositions until one of them changes. The lambda parameter shadows the outer
        // viewType, so the branch tests the newly chosen type. Example: tapping Tabela calls
        // onViewTypeChange(TABLE) and then onClickTable.
        val handleChange: (EvolutionViewType) -> Unit = remember(
            onClickTable,
            onViewTypeChange,
            onClickGraphic
        ) {
            { viewType ->
                onViewTypeChange(viewType)
                if (viewType == EvolutionViewType.TABLE) onClickTable()
                else onClickGraphic()
            }
        }

        // viewType is a key so the lambda is rebuilt when the view switches; without it, the tag
        // callback would keep following the view type captured first.
        val backClick = remember(
            coroutineScope,
            chartScrollState,
            viewType,
            sendTagExamEvolutiveSheetBackClick,
            sendTagExamEvolutiveBarBackClick
        ) {
            {
                // Runs the scroll in a coroutine because animateScroll suspends; the tag callback
                // below is called synchronously, so it fires before the animation ends.
                coroutineScope.launch {
                    chartScrollState.animateScroll(
                        Scroll.Relative.pixels(-chartScrollState.maxValue * factor.toFloat())
                    )
                    // Incremented only after animateScroll returns, so the table sees the new back
                    // value once the chart animation has finished.
                    scrollBackTrigger.intValue += 1
                }
                // Exactly one of the two back tag callbacks fires per click, chosen by the view
                // type current when the lambda was built.
                if (viewType == EvolutionViewType.TABLE) sendTagExamEvolutiveSheetBackClick()
                else sendTagExamEvolutiveBarBackClick()
            }
        }

        // Mirror of backClick: scrolls by a positive 20 % of maxValue, then bumps the forward
        // counter and fires the forward tag callback for the current view.
        val forwardClick = remember(
            coroutineScope,
            chartScrollState,
            viewType,
            sendTagExamEvolutiveSheetNextClick,
            sendTagExamEvolutiveBarNextClick
        ) {
            {
                coroutineScope.launch {
                    chartScrollState.animateScroll(
                        Scroll.Relative.pixels(chartScrollState.maxValue * factor.toFloat())
                    )
                    scrollForwardTrigger.intValue += 1
                }
                if (viewType == EvolutionViewType.TABLE) sendTagExamEvolutiveSheetNextClick()
                else sendTagExamEvolutiveBarNextClick()
            }
        }

        // The arrow tints come from the shared flags, so they reflect whichever of chart or table
        // last reported its scroll limits.
        EvolutionHeader(
            selected = viewType,
            onSelect = handleChange,
            onFirstIconClick = backClick,
            onSecondIconClick = forwardClick,
            leftSelected = canScrollLeft.value,
            rightSelected = canScrollRight.value
        )

        // Only the Error variant offers a retry button, wired to onRetryClick.
        if (state.error == TabEvolutionStateError.Error) {
            Box(
                modifier = Modifier.Companion
                    .fillMaxWidth()
                    .weight(1f),
                contentAlignment = Alignment.Companion.Center
            ) {
                GenericErrorScreen(
                    primaryButtonTextRes = R.string.result_list_error_title_try_again,
                    imageRes = R.drawable.ic_results_generic_error,
                    messageRes = R.string.result_list_screen_title_error,
                    onPrimaryClick = onRetryClick
                )
            }
        }

        // Empty shows the no-results image with a message suggesting other filters, and has no
        // button.
        if (state.error == TabEvolutionStateError.Empty) {
            Box(
                modifier = Modifier.Companion
                    .fillMaxWidth()
                    .weight(1f),
                contentAlignment = Alignment.Companion.Center
            ) {
                GenericErrorScreen(
                    imageRes = R.drawable.ic_no_results,
                    titleRes = R.string.no_results_found,
                    messageRes = R.string.no_results_try_other_filters,
                )
            }
        }
        // EmptyGraph uses the same image but the evolution-specific title and message.
        if (state.error == TabEvolutionStateError.EmptyGraph) {
            Box(
                modifier = Modifier.Companion
                    .fillMaxWidth()
                    .weight(1f),
                contentAlignment = Alignment.Companion.Center
            ) {
                GenericErrorScreen(
                    imageRes = R.drawable.ic_no_results,
                    titleRes = R.string.no_results_found_evolution_title,
                    messageRes = R.string.no_results_found_evolution_msg,
                )
            }
        }
        // Checked separately from the error blocks, so the spinner shows whenever loading is set,
        // whatever the error value.
        if (state.loading) LoadingScreen()

        // The selected view is drawn even when an error or loading block is already shown; only
        // the legend and chart or table content depend on state.
        when (viewType) {
            EvolutionViewType.CHART -> {
                if (state.success?.items?.isNotEmpty() == true) {
                    VicoBarChart(
                        modifier = Modifier.padding(16.dp),
                        listChar = state.success!!.items.first().evolutional.mapNotNull { it.toChartEntry() },
                        minRef = state.success!!.items.first().minReferenceValue?.toDoubleOrNull(),
                        maxRef = state.success!!.items.first().maxReferenceValue?.toDoubleOrNull(),
                        scrollState = chartScrollState,
                        onScrollStateChange = { canLeft, canRight ->
                            canScrollLeft.value = canLeft
                            canScrollRight.value = canRight
                        }
                    )
                }

                Spacer(modifier = Modifier
                    .height(16.dp)
                    .background(colorResource(R.color.black)))

                // The chart legend uses inside/outside wording and the graph up/down icons, and
                // appears only when no error is set.
                if (state.error == null) {
                    ReferenceComponent(
                        description = "Valor em relação à referência:",
                        upText = "Dentro",
                        downText = "Fora",
                        upIcon = painterResource(R.drawable.ic_results_evolution_graph_up),
                        downIcon = painterResource(R.drawable.ic_results_evolution_graph_down),

                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }

            // Unlike the chart branch, the table renders whenever success is non-null, even if its
            // item list is empty.
            EvolutionViewType.TABLE -> {
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The whole success response goes to the table along with both counters; its
                    // callback updates the same two arrow flags the chart uses.
                    state.success?.let {
                        TabEvolutionTable(
                            it,
                            Modifier.padding(16.dp),
                            scrollForwardTrigger.intValue,
                            scrollBackTrigger.intValue
                        ) { canLeft, canRight ->
                            canScrollLeft.value = canLeft
                            canScrollRight.value =
                                canRight
                        }
                    }

                    Spacer(modifier = Modifier
                        .height(16.dp)
                        .background(colorResource(R.color.black)))

                    // The table legend uses above/below wording and the reference up/down icons,
                    // shown only without an error.
                    if (state.error == null) {
                        ReferenceComponent(
                            description = "Valor em relação à referência:",
                            upText = "Acima",
                            downText = "Abaixo",
                            upIcon = painterResource(R.drawable.ic_results_reference_up),
                            downIcon = painterResource(R.drawable.ic_results_reference_down),
                            modifier = Modifier.fillMaxWidth()
                        )
                    }

                }
            }
        }

        Spacer(modifier = Modifier.height(24.dp))


        // The medical-interpretation warning and its bottom spacing appear only when no error is
        // set; a loading state with no error still shows them.
        if (state.error == null) {
            InfoWarning(
                icon = ImageVector.vectorResource(R.drawable.ic_results_info),
                text = "Consulte um médico para uma interpretação completa e precisa dos resultados",

                )
            Spacer(modifier = Modifier.height(44.dp))
        }
    }

    // Placed outside the scrolling Column, so the sheet is not part of the scrolled content. Its
    // visibility follows only the flag in chipsEvolutionState, so closing it is up to the caller's
    // state.
    if (chipsEvolutionState.showDateBottomSheet) {
        val dateOptions = chipsEvolutionState.dateOptions
        // Seeds the sheet with the selected chip's start and end parameters, or empty strings when
        // no date chip is selected.
        val currentParams = chipsEvolutionState.selectedDateChip?.parameter ?: ""
        val currentAuxParams = chipsEvolutionState.selectedDateChip?.auxParameter ?: ""

        DateSelectBottomSheet(
            options = dateOptions,
            initialDate = currentParams,
            endDate = currentAuxParams,
            onClearFilters = onClearDate,
            onDismissRequest = { onSetShowDateBottomSheet(false) },
            onFilterChipDate = onOptionChipSelected,
            onFilterFieldDate = { startDateParams, endDateParams ->
                val resultDateText = startDateParams.orEmpty().formatDateRangeWith(endDateParams.orEmpty())
                onOptionChipSelected(
                    ChipData(
                        id = -1,
                        text = resultDateText,
                        selected = true,
                        type = FilterType.DATE,
                        parameter = startDateParams,
                        auxParameter = endDateParams
                    )
                )
            }
        )
    }
    // Exam-item picks go through the same onOptionChipSelected as date picks, so the handler
    // receives both kinds and only the chip itself tells them apart. onClearClick is null, so this
    // sheet gets no clear action.
    if (chipsEvolutionState.showExamItemBottomSheet) {
        val examItemOptions = chipsEvolutionState.examItemOptions
        RadioSelectBottomSheet(
            title = "Item do exame",
            options = examItemOptions,
            onOptionSelected = onOptionChipSelected,
            onClearClick = null,
            onDismissRequest = { onSetShowExamItemBottomSheet(false) },
        )
    }
}


/**
 * Draws the Tabela and Gráfico selectors on the left. The weighted spacer pushes the two arrow
 * buttons to the right edge, and exactly one selector is marked as selected, matching the selected
 * value.
 */
@Composable
fun EvolutionHeader(
    selected: EvolutionViewType,
    onSelect: (EvolutionViewType) -> Unit,
    onFirstIconClick: () -> Unit,
    onSecondIconClick: () -> Unit,
    leftSelected: Boolean,
    rightSelected: Boolean,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(modifier = Modifier.width(10.dp))
        HeaderItem(
            text = "Tabela",
            icon = R.drawable.ic_table_evolution,
            selected = selected == EvolutionViewType.TABLE,
            onClick = { onSelect(EvolutionViewType.TABLE) }
        )
        Spacer(modifier = Modifier.width(24.dp))
        HeaderItem(
            text = "Gráfico",
            icon = R.drawable.ic_graphic_evolution,
            selected = selected == EvolutionViewType.CHART,
            onClick = { onSelect(EvolutionViewType.CHART) }
        )
        Spacer(modifier = Modifier.weight(1f))

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The arrows stay clickable whatever their tint; leftSelected and rightSelected change
            // only the colour.
            IconButton(
                onClick = onFirstIconClick
            ) {
                val leftIcon = painterResource(R.drawable.ic_results_evolution_left)
                // Primary colour when the view reports it can scroll this way, a fixed light grey
                // otherwise.
                val leftTint = if (leftSelected) colorResource(R.color.primaryPure) else Color(0xFFE8E8E8)
                Icon(painter = leftIcon, contentDescription = null, tint = leftTint)
            }
            IconButton(
                onClick = onSecondIconClick
            ) {
                val rightIcon = painterResource(R.drawable.ic_results_evolution_right)
                val rightTint = if (rightSelected) colorResource(R.color.primaryPure) else Color(0xFFE8E8E8)
                Icon(painter = rightIcon, contentDescription = null, tint = rightTint)
            }

        }
    }
}

/**
 * Draws the labelled Período chip every time, and the Item do exame chip only when
 * isVisibleExamItemFilter is true. Tapping either chip asks the caller to open its bottom sheet by
 * passing true.
 */
@Composable
private fun SectionChipFilters(
    chipsEvolutionState: TabEvolutionChipsState,
    onSetShowExamItemBottomSheet: (Boolean) -> Unit,
    onSetShowDateBottomSheet: (Boolean) -> Unit,
    isVisibleExamItemFilter: Boolean
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Falls back to a placeholder chip with id 0 and the text "Selecionar" when no exam item
        // is selected; it is built even when the exam-item column is hidden.
        val examItemChip = chipsEvolutionState.selectedExamItemChip ?: ChipData(
            id = 0,
            text = "Selecionar",
            type = FilterType.EXAM_ITEM
        )
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                modifier = Modifier.Companion.padding(start = 8.dp, bottom = 4.dp),
                text = "Período",
                color = colorResource(R.color.neutralSecondary),
                style = headline06
            )
            // Uses the same placeholder fallback for the period chip, typed DATE, whenever no date
            // chip is selected.
            FilterChipItem(
                chipsEvolutionState.selectedDateChip ?: ChipData(
                    id = 0,
                    text = "Selecionar",
                    type = FilterType.DATE
                ),
                Icons.Filled.KeyboardArrowDown,
                26.dp,
                { onSetShowDateBottomSheet(true) },
                true
            )
        }
        Spacer(modifier = Modifier.width(12.dp))
        // The visibility rule comes from the caller, which passes true only in chart view.
        if (isVisibleExamItemFilter){
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    modifier = Modifier.Companion.padding(start = 8.dp, bottom = 4.dp),
                    text = "Item do exame",
                    color = colorResource(R.color.neutralSecondary),
                    style = headline06
                )
                FilterChipItem(
                    examItemChip,
                    Icons.Filled.KeyboardArrowDown,
                    26.dp,
                    { onSetShowExamItemBottomSheet(true) },
                    true
                )
            }

        }

    }

}


/**
 * Preview of the chart view with one sample item whose two reference bounds parse as numbers.
 */
@Composable
@Preview(showBackground = true)
fun ChartPreview() {
    TabEvolution(
        state = successState(),
        onRetryClick = {},
        sendTagExamEvolutiveSheetBackClick = {},
        sendTagExamEvolutiveSheetNextClick = {},
        sendTagExamEvolutiveBarBackClick = {},
        sendTagExamEvolutiveBarNextClick = {},
        chipsEvolutionState = chipsState(),
        onSetShowExamItemBottomSheet = {},
        onSetShowDateBottomSheet = {},
        onOptionChipSelected = {},
        onClearDate = {},
        onClickTable = {},
        onClickGraphic = {},
        viewType = EvolutionViewType.CHART,
        onViewTypeChange = {},
    )
}

/**
 * Same sample data as ChartPreview, shown in table view, where the exam-item chip is hidden.
 */
@Composable
@Preview(showBackground = true)
fun TablePreview() {
    TabEvolution(
        state = successState(),
        onRetryClick = {},
        sendTagExamEvolutiveSheetBackClick = {},
        sendTagExamEvolutiveSheetNextClick = {},
        sendTagExamEvolutiveBarBackClick = {},
        sendTagExamEvolutiveBarNextClick = {},
        chipsEvolutionState = chipsState(),
        onSetShowExamItemBottomSheet = {},
        onSetShowDateBottomSheet = {},
        onOptionChipSelected = {},
        onClearDate = {},
        onClickTable = {},
        onClickGraphic = {},
        viewType = EvolutionViewType.TABLE,
        onViewTypeChange = {},
    )
}

/**
 * Only loading is set, so the spinner shows, the chart branch draws nothing because success is
 * null, and the legend and warning still appear because error is null.
 */
@Composable
@Preview(showBackground = true)
fun LoadingPreview() {
    TabEvolution(
        state = TabEvolutionState(loading = true),
        onRetryClick = {},
        sendTagExamEvolutiveSheetBackClick = {},
        sendTagExamEvolutiveSheetNextClick = {},
        sendTagExamEvolutiveBarBackClick = {},
        sendTagExamEvolutiveBarNextClick = {},
        chipsEvolutionState = chipsState(),
        onSetShowExamItemBottomSheet = {},
        onSetShowDateBottomSheet = {},
        onOptionChipSelected = {},
        onClearDate = {},
        onClickTable = {},
        onClickGraphic = {},
        viewType = EvolutionViewType.CHART,
        onViewTypeChange = {},
    )
}

/**
 * Empty state in table view: success is null, so no table is drawn, and the legend and warning are
 * hidden because an error is set.
 */
@Composable
@Preview(showBackground = true)
fun EmptyPreview() {
    TabEvolution(
        state = TabEvolutionState(error = TabEvolutionStateError.Empty),
        onRetryClick = {},
        sendTagExamEvolutiveSheetBackClick = {},
        sendTagExamEvolutiveSheetNextClick = {},
        sendTagExamEvolutiveBarBackClick = {},
        sendTagExamEvolutiveBarNextClick = {},
        chipsEvolutionState = chipsState(),
        onSetShowExamItemBottomSheet = {},
        onSetShowDateBottomSheet = {},
        onOptionChipSelected = {},
        onClearDate = {},
        onClickTable = {},
        onClickGraphic = {},
        viewType = EvolutionViewType.TABLE,
        onViewTypeChange = {},
    )
}

/**
 * Error state in chart view with the retry button; its callback does nothing in the preview.
 */
@Composable
@Preview(showBackground = true)
fun ErrorPreview() {
    TabEvolution(
        state = TabEvolutionState(error = TabEvolutionStateError.Error),
        onRetryClick = {},
        sendTagExamEvolutiveSheetBackClick = {},
        sendTagExamEvolutiveSheetNextClick = {},
        sendTagExamEvolutiveBarBackClick = {},
        sendTagExamEvolutiveBarNextClick = {},
        chipsEvolutionState = chipsState(),
        onSetShowExamItemBottomSheet = {},
        onSetShowDateBottomSheet = {},
        onOptionChipSelected = {},
        onClearDate = {},
        onClickTable = {},
        onClickGraphic = {},
        viewType = EvolutionViewType.CHART,
        onViewTypeChange = {},
    )
}

private fun successState(): TabEvolutionState = TabEvolutionState(
    success = TabEvolutionResponse(
        items = listOf(
            ItemEvolutionResponse(
                name = "Eritrócitos",
                analyteId = 47,
                measurementUnit = "milhões/mm3",
                referenceValues = listOf("3,83 a 4,99 milhões/mm3"),
                maxReferenceValue = "4.99",
                minReferenceValue = "3.83",
                evolutional = listOf(
                    EvolutionResponse(
                        date = "2023-04-05T06:29:00",
                        medicalRecordId = "1000943664",
                        result = "4.90",
                        referenceStatus = "normal",
                    ),
                    EvolutionResponse(
                        date = "2022-10-28T06:19:00",
                        medicalRecordId = "1000916083",
                        result = "4.50",
                        referenceStatus = "normal",
                    ),
                    EvolutionResponse(
                        date = "2021-08-28T09:36:00",
                        medicalRecordId = "1000825616",
                        result = "5.35",
                        referenceStatus = "high",
                    ),
                    EvolutionResponse(
                        date = "2020-12-16T08:29:00",
                        medicalRecordId = "1000767625",
                        result = "5.07",
                        referenceStatus = "high",
                    )
                )
            )
        )
    )
)

/**
 * Both sheets closed and no options, but date and exam-item chips already selected, so the filter
 * row shows their labels instead of the "Selecionar" placeholder.
 */
private fun chipsState(): TabEvolutionChipsState = TabEvolutionChipsState(
    showDateBottomSheet = false,
    showExamItemBottomSheet = false,
    dateOptions = listOf(),
    examItemOptions = listOf(),
    selectedDateChip = ChipData(
        id = 1,
        text = "Últimos 5 anos",
        selected = true,
        type = FilterType.DATE
    ),
    selectedExamItemChip = ChipData(
        id = 47,
        text = "Eritrócitos",
        selected = true,
        type = FilterType.EXAM_ITEM
    ),
)
