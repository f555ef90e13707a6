/*
 * Shows a modal bottom sheet that filters results by period, either by tapping one preset chip or
 * by typing a start and an end date. DateSelectBottomSheet only hosts
 * ContentRadioSelectBottomSheet, which keeps the chip list, the chosen chip, both typed dates and
 * their error texts as remembered Compose state. Each chip click empties the typed dates, and each
 * keystroke in a date field unmarks every chip. The filter button either reports the chosen chip
 * or checks the typed dates through validateDateRange and parseDateOrNull before reporting them.
 * The clear button only calls onClearFilters and does not reset the local state itself.
 */
package br.com.norleno.resultados.resultList.ui.components

import androidx.compose.ui.res.painterResource
import androidx.compose.material3.Icon
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.appstyle.headline04
import br.com.norleno.resultados.commons.components.EditTextInput
import br.com.norleno.resultados.commons.components.FilterChipItem
import br.com.norleno.resultados.commons.components.TelvetraButtonComponent
import br.com.norleno.mapasaude.commons.components.TelvetraButtonType
import br.com.norleno.resultados.commons.transformation.DateTransformation
import br.com.norleno.resultados.resultList.domain.models.ChipData
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.ResolverStyle

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DateSelectBottomSheet(
    maxHeightFraction: Float? = null,
    options: List<ChipData>,
    initialDate: String = "",
    endDate: String = "",
    onClearFilters: () -> Unit,
    onDismissRequest: () -> Unit,
    onFilterChipDate: (ChipData) -> Unit,
    onFilterFieldDate: (start: String?, finish: String?) -> Unit,
) {
    // skipPartiallyExpanded = true opens the sheet straight to full height with no half-height
    // stop, and a swipe-down or a tap on the scrim is routed to the same onDismissRequest as the
    // close icon.
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = colorResource(id = R.color.background),
        scrimColor = Color.Black.copy(alpha = 0.5f)
    ) {
        ContentRadioSelectBottomSheet(
            maxHeightFraction = maxHeightFraction,
            options = options,
            initialDate = initialDate,
            endDate = endDate,
            onClearFilters = onClearFilters,
            onFilterChipDate = onFilterChipDate,
            onFilterFieldDate = onFilterFieldDate,
            onDismissRequest = onDismissRequest,
        )
    }
}

@Composable
fun ContentRadioSelectBottomSheet(
    modifier: Modifier = Modifier,
    maxHeightFraction: Float?,
    options: List<ChipData>,
    initialDate: String,
    endDate: String,
    onClearFilters: () -> Unit,
    onDismissRequest: () -> Unit,
    onFilterChipDate: (ChipData) -> Unit,
    onFilterFieldDate: (start: String?, finish: String?) -> Unit,
) {
    val context = LocalContext.current
    // The local value shadows the parameter. With a fraction such as 0.9f, the sheet fills 90% of
    // the available height; with null, the passed modifier is used unchanged.
    val modifier = maxHeightFraction
        ?.let(modifier::fillMaxHeight)
        ?: modifier

    // remember has no keys, so initialDate and endDate only seed this state on the first
    // composition; later changes to those parameters are ignored while the sheet stays composed.
    // The matching Text variables hold the error shown under each field, and an empty string means
    // no error.
    var selectedStartDate by remember { mutableStateOf(initialDate) }
    var startDateText by remember { mutableStateOf("") }
    var selectedEndDate by remember { mutableStateOf(endDate) }
    var endDateText by remember { mutableStateOf("") }
    // Holds a private copy of options in which selection is tracked locally, and as with the
    // dates, later changes to options are not picked up.
    val todasAsChips = remember { mutableStateOf(options) }
    // Null means no chip is chosen, which sends the filter button down the typed-date path.
    val selectedChipDate = remember { mutableStateOf<ChipData?>(null) }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(colorResource(id = R.color.background))
            .padding(start = 24.dp, end = 24.dp, top = 16.dp)
            .padding(WindowInsets.navigationBars.asPaddingValues())
    ) {
        Box(modifier = Modifier.fillMaxWidth()) {
            Text(
                text = "Filtrar por período",
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(top = 32.dp),
                style = headline04.copy(
                    color = colorResource(id = R.color.appBackgroundInverted)
                )
            )

            IconButton(
                onClick = onDismissRequest,
                modifier = Modifier.align(Alignment.TopEnd)
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_close),
                    contentDescription = "Fechar",
                    tint = colorResource(id = R.color.appBackgroundInverted)
                )
            }
        }

        Spacer(Modifier.height(8.dp))

        // A chip click empties both typed dates and marks only the clicked chip as selected. Error
        // texts from an earlier press stay visible until the filter button is pressed again.
        SectionFilters(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
            options = todasAsChips.value,
            onChipFilterClick = { selected ->
                selectedStartDate = ""
                selectedEndDate = ""
                selectedChipDate.value = selected
                todasAsChips.value = todasAsChips.value.map {
                    // Selection is matched by id, so chips that share an id would all be marked
                    // together.
                    it.copy(selected = it.id == selected.id)
                }
            }
        )

        Text(
            text = "Filtrar por data",
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(vertical = 16.dp),
            style = headline04.copy(color = colorResource(R.color.appBackgroundInverted))
        )
        Row(
            modifier = Modifier.padding(vertical = 8.dp), horizontalArrangement = Arrangement.Start,
        ) {
            // State keeps the slashes so parseDateOrNull can read it, while the field receives
            // bare digits and DateTransformation draws the mask. onValueChange rebuilds the
            // slashed form from whatever digits arrive.
            EditTextInput(
                modifier = Modifier.weight(1f),
                value = selectedStartDate.replace("/", ""),
                onValueChange = { newValue ->
                    clearSelectedChips(selectedChipDate, todasAsChips)
                    // Keeps at most 8 digits and formats them as dd/MM/yyyy
                    val digits = newValue.filter { it.isDigit() }.take(8)
                    val formatted = buildString {
                        // A slash follows the second and fourth digit: "2" stays "2", "25" becomes
                        // "25/", "2503" becomes "25/03/", and "25032024" becomes "25/03/2024". A
                        // trailing slash is harmless because the field value strips slashes again.
                        digits.forEachIndexed { index, c ->
                            append(c)
                            if (index == 1 || index == 3) append("/")
                        }
                    }
                    selectedStartDate = formatted
                },
                label = "Data inicial",
                placeholder = "dd/mm/aaaa",
                errorText = startDateText,
                visualTransformation = DateTransformation(),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Next
                ),
            )
            Spacer(Modifier.padding(horizontal = 4.dp))
            // Same digit handling as the start field, but without ImeAction.Next, so the keyboard
            // uses its default action here.
            EditTextInput(
                modifier = Modifier.weight(1f),
                value = selectedEndDate.replace("/", ""),
                onValueChange = { newValue ->
                    clearSelectedChips(selectedChipDate, todasAsChips)
                    // Keeps at most 8 digits and formats them as dd/MM/yyyy
                    val digits = newValue.filter { it.isDigit() }.take(8)
                    val formatted = buildString {
                        digits.forEachIndexed { index, c ->
                            append(c)
                            if (index == 1 || index == 3) append("/")
                        }
                    }
                    selectedEndDate = formatted
                },
                label = "Data final",
                placeholder = "dd/mm/aaaa",
                errorText = endDateText,
                visualTransformation = DateTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            )
        }
        // Only checks that something is filled or chosen; whether the typed text forms a full,
        // real date is checked on click, not here.
        val buttonEnableFilter =
            todasAsChips.value.any { it.selected } || selectedStartDate.isNotEmpty() || selectedEndDate.isNotEmpty()
        TelvetraButtonComponent(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 24.dp),
            textId = R.string.default_filter,
            type = TelvetraButtonType.PRIMARY,
            enabled = buttonEnableFilter,
            onClick = {
                when {
                    // A chosen chip takes priority, and its copy is passed as stored when it was
                    // clicked.
                    selectedChipDate.value != null -> onFilterChipDate(selectedChipDate.value!!)
                    else -> {
                        // Empty text becomes null so an open bound reaches the callback as null;
                        // for example, typing only a start date gives (start, null).
                        val start = selectedStartDate.ifEmpty { null }
                        val finish = selectedEndDate.ifEmpty { null }
                        val (errorStart, errorEnd) = validateDateRange(start, finish, context)
                        // Both error texts are replaced on every press, so correcting a field
                        // clears its old message.
                        startDateText = errorStart ?: ""
                        endDateText = errorEnd ?: ""
                        // The callback fires only when at least one bound is given and neither
                        // bound has an error; with both fields empty, validation returns no errors
                        // but nothing is sent.
                        if ((start != null || finish != null) && errorStart == null && errorEnd == null) {
                            onFilterFieldDate(start, finish)
                        }
                    }
                }
            }
        )
        // Uses the same condition as the filter button, so both buttons become enabled and
        // disabled together.
        val isClearButtonEnabled =
            todasAsChips.value.any { it.selected } || selectedStartDate.isNotEmpty() || selectedEndDate.isNotEmpty()
        TelvetraButtonComponent(
            modifier = Modifier
                .fillMaxWidth(),
            textId = R.string.clean_filter,
            type = TelvetraButtonType.TEXT,
            enabled = isClearButtonEnabled,
            onClick = onClearFilters
        )
    }
}

@Composable
fun SectionFilters(
    modifier: Modifier = Modifier,
    options: List<ChipData>,
    onChipFilterClick: (ChipData) -> Unit
) {
    LazyRow(
        modifier = modifier.padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceAround
    ) {
        // Each click passes a copy with selected flipped; the handler in
        // ContentRadioSelectBottomSheet marks chips by id.
        items(options.size) { index ->
            val option = options[index]
            FilterChipItem(
                chip = option,
                icon = null,
                onClick = {
                    onChipFilterClick(option.copy(selected = !option.selected))
                },
                enabled = true
            )
        }
    }
}

/**
 * Called on each keystroke in a date field so that a typed date and a chip are not both active; it
 * drops the chosen chip and unmarks every chip.
 */
private fun clearSelectedChips(
    selectedChipDate: MutableState<ChipData?>,
    chipsState: MutableState<List<ChipData>>
) {
    selectedChipDate.value = null
    chipsState.value = chipsState.value.map { it.copy(selected = false) }
}

fun parseDateOrNull(date: String): LocalDate? {
    return try {
        // The STRICT resolver with "uuuu" rejects impossible dates such as 31/02/2024 and also
        // rejects partial input such as "25/03/20"; any parse exception is turned into null.
        val formatter = DateTimeFormatter.ofPattern("dd/MM/uuuu").withResolverStyle(ResolverStyle.STRICT)
        LocalDate.parse(date, formatter)
    } catch (e: Exception) {
        null
    }
}

/**
 * Returns the pair (start error, end error), with at most one side set. Checks run in order: an
 * unparseable start, then an unparseable end, then an end before the start. A null bound is
 * skipped. For example, "10/05/2024" to "01/05/2024" gives (null, invalid_date_range), while equal
 * dates pass because isBefore is false.
 */
fun validateDateRange(
    start: String?,
    end: String?,
    context: Context
): Pair<String?, String?> {
    val parsedStart = start?.let { parseDateOrNull(it) }
    val parsedEnd = end?.let { parseDateOrNull(it) }
    return when {
        start != null && parsedStart == null ->
            context.getString(R.string.invalid_date) to null
        end != null && parsedEnd == null ->
            null to context.getString(R.string.invalid_date)
        // Range order is only compared when both bounds parsed, so a single open bound never
        // yields a range error.
        parsedStart != null && parsedEnd != null && parsedEnd.isBefore(parsedStart) ->
            null to context.getString(R.string.invalid_date_range)
        else -> null to null
    }
}

@Preview(showBackground = true)
@Composable
fun GenericFilterBottomSheetPreview() {
    Scaffold { }
}

@Preview(showBackground = true, backgroundColor = 0xFF000000)
@Composable
fun GenericFilterBottomSheetDarkPreview() {
    Scaffold { }
}
