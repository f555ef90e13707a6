/*
 * Shows a list of options in a modal bottom sheet, with a title, a close icon and an optional
 * clear button. RadioSelectBottomSheet only wraps ContentRadioSelectBottomSheet in a
 * ModalBottomSheet and passes every argument through unchanged. The sheet keeps no selection state
 * of its own. Each option's selected flag comes from the caller's ChipData list, and taps are only
 * reported back through onOptionSelected. The optional height fraction controls two things: how
 * tall the sheet is, and whether the list scrolls in the space left over.
 */
package br.com.norleno.resultados.commons.components

import br.com.norleno.mapasaude.commons.components.TelvetraButtonType
import androidx.compose.ui.res.painterResource
import androidx.compose.material3.Icon
import android.content.res.Configuration
import android.content.res.Configuration.UI_MODE_NIGHT_YES
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.appstyle.headline04
import br.com.norleno.resultados.resultList.domain.models.ChipData

/**
 * Dismissing the sheet from outside and tapping the close icon both call the same
 * onDismissRequest, so the caller hides the sheet in one place.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RadioSelectBottomSheet(
    title: String,
    height: Float? = null,
    options: List<ChipData>,
    onOptionSelected: (ChipData) -> Unit,
    onClearClick: (() -> Unit)?,
    onDismissRequest: () -> Unit
) {
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        containerColor = colorResource(R.color.appBackground),
        scrimColor = Color.Black.copy(alpha = 0.5F),
    ) {
        ContentRadioSelectBottomSheet(
            title = title,
            height = height,
            options = options,
            onOptionSelected = onOptionSelected,
            onClearClick = onClearClick,
            onDismissRequest = onDismissRequest
        )
    }
}

@Composable
fun ContentRadioSelectBottomSheet(
    modifier: Modifier = Modifier,
    title: String,
    height: Float?,
    options: List<ChipData>,
    onOptionSelected: (ChipData) -> Unit,
    onClearClick: (() -> Unit)?,
    onDismissRequest: () -> Unit
) {
    // The two padding calls add together: 16dp on the start, top and end sides, plus the
    // navigation bar insets. The bottom inset keeps the list and the clear button above the system
    // bar.
    Column(
        // When a height fraction is given, the sheet fills that part of the screen
        modifier = (height?.let { modifier.fillMaxHeight(it) } ?: modifier)
            .fillMaxWidth()
            .background(colorResource(id = R.color.background))
            .padding(
                start = 16.dp,
                top = 16.dp,
                end = 16.dp
            )
            .padding(
                WindowInsets.navigationBars.asPaddingValues()
            )
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // The title is centred and pushed down 32dp so that it sits below the close icon,
            // which is pinned to the top-end corner of the same Box.
            Text(
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(top = 32.dp),
                text = title,
                style = headline04.copy(colorResource(id = R.color.appBackgroundInverted))
            )
            IconButton(
                modifier = Modifier
                    .align(Alignment.TopEnd),
                onClick = onDismissRequest
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_close),
                    contentDescription = "Fechar",
                    tint = colorResource(id = R.color.appBackgroundInverted)
                )
            }

        }
        Spacer(modifier = Modifier.height(8.dp))

        // The weight is applied only when a height fraction is given, because only then does the
        // Column have a fixed height. The weighted list is then measured after the title and the
        // clear button, takes the space that is left, and scrolls inside it. With no fraction, the
        // sheet simply wraps its content.
        LazyColumn(
            modifier = height?.let { Modifier.weight(weight = 1F) } ?: Modifier
        ) {
            // Each option is read back from the list by index and the item parameter is ignored. A
            // tap passes that option's ChipData to onOptionSelected. The shown selection changes
            // only if the caller recomposes with updated options.
            itemsIndexed(options) { index, _ ->
                RowComponent(
                    text = options[index].text,
                    radioSelected = options[index].selected,
                    verticalRadio = true
                ) {
                    onOptionSelected(options[index])
                }
            }
        }

        // The clear button appears only when a callback is supplied. It is enabled while at least
        // one option is selected. For example, with the 30-day option selected, as in the
        // previews, it is enabled.
        if (onClearClick != null) {
            TelvetraButtonComponent(
                modifier = Modifier.fillMaxWidth(),
                R.string.clean_filter,
                TelvetraButtonType.TEXT,
                enabled = options.any { it.selected },
                onClearClick
            )
        }
    }
}

/**
 * This preview uses no height fraction and no clear callback, so the sheet wraps its three options
 * and shows no clear button.
 */
@Preview(showBackground = true, showSystemUi = true, uiMode = Configuration.UI_MODE_NIGHT_YES)
@Composable
fun GenericFilterBottomSheetPreview() {
    Scaffold {
        RadioSelectBottomSheet(
            stringResource(R.string.application_name),
            height = null,
            options = listOf(
                ChipData(
                    R.string.exams_last_15_days,
                    selected = false
                ),
                ChipData(
                    R.string.exams_last_30_days,
                    selected = true
                ),
                ChipData(
                    R.string.exams_all_periods,
                    selected = false
                )
            ),
            onOptionSelected = { },
            onClearClick = null,
            onDismissRequest = { }
        )
    }
}

@Preview(
    uiMode = UI_MODE_NIGHT_YES,
    showBackground = true,
    name = "DefaultPreviewDark"
)
@Composable
fun GenericFilterBottomSheetDarkPreview() {
    // This preview uses a height fraction of 0.5 and an empty clear callback. The sheet fills half
    // of the available height, the list scrolls within the remaining space, and the clear button
    // is shown.
    Scaffold {
        RadioSelectBottomSheet(
            stringResource(R.string.application_name),
            height = .5f,
            options = listOf(
                ChipData(
                    R.string.exams_last_15_days,
                    selected = false
                ),
                ChipData(
                    R.string.exams_last_30_days,
                    selected = true
                ),
                ChipData(
                    R.string.exams_all_periods,
                    selected = false
                )
            ),
            onOptionSelected = { },
            onClearClick = { },
            onDismissRequest = { }
        )
    }
}
