/*
 * Draws one filter chip from ChipData as a Material 3 FilterChip, and adds a preview of its four
 * states. The chip shows a one-line label that is cut off with an ellipsis and an optional
 * trailing icon. The label and icon switch between two color resources depending on enabled. The
 * container uses the same color in every state, so selection shows only through the border. The
 * function keeps no state: a click goes straight to onClick, and the caller must pass a new
 * ChipData with the changed selected value to see the change.
 */
package br.com.norleno.resultados.commons.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.appstyle.subtitle01
import br.com.norleno.resultados.resultList.domain.models.ChipData
import br.com.norleno.resultados.resultList.domain.models.FilterType

/**
 * A null icon leaves the trailing slot empty. iconSize only matters when an icon is given, and it
 * defaults to the Material chip icon size.
 */
@Composable
fun FilterChipItem(
    chip: ChipData,
    icon: ImageVector?,
    iconSize: Dp = FilterChipDefaults.IconSize,
    onClick: () -> Unit,
    enabled: Boolean
) {
        // The 4dp horizontal padding is on each chip, so two chips placed side by side end up 8dp
        // apart.
        FilterChip(
            selected = chip.selected,
            onClick = onClick,
            label = {
                Text(
                    text = chip.text,
                    color = if(enabled){colorResource(id = R.color.appBackgroundInverted)}else{colorResource(id =R.color.results_chip_text_color_disable)},
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                    style = subtitle01
                )
            },
            modifier = Modifier.padding(horizontal = 4.dp),
            enabled = enabled,
            trailingIcon = {
                icon?.let {
                    // The null contentDescription means accessibility services skip the icon, so
                    // the chip is read by its label text alone.
                    Icon(
                        imageVector = icon,
                        contentDescription = null,
                        modifier = Modifier.size(iconSize),
                        tint = if(enabled) {
                            // Because the tint is set directly here, the iconColor and
                            // selectedTrailingIconColor values in colors below do not change this
                            // icon. The same applies to the label, whose Text color overrides
                            // labelColor.
                            colorResource(id = R.color.appBackgroundInverted)} else {colorResource(id =R.color.results_chip_text_color_disable)}
                    )
                }
            },
            colors = FilterChipDefaults.filterChipColors(
                containerColor = colorResource(id = R.color.neutralBack),                // Cor Sem Clique
                disabledContainerColor = colorResource(id = R.color.neutralBack),
                labelColor = colorResource(id = R.color.appBackgroundInverted),                    // Cor Sem Clique Texto
                disabledSelectedContainerColor = colorResource(id = R.color.neutralBack),
                selectedContainerColor = colorResource(id = R.color.neutralBack),             // Cor Clique
                selectedLabelColor = colorResource(id = R.color.appBackgroundInverted),  // Cor Texto Clique
                iconColor = colorResource(id = R.color.appBackgroundInverted),
                selectedTrailingIconColor = colorResource(id = R.color.appBackgroundInverted)
            ),
            // Only selected chips get a visible border
            border = if (chip.selected) {
                // This branch only runs for selected chips, which is why selected is fixed to
                // true. An unselected chip gets a null border and so has no outline. enabled is
                // still passed in, but every border color is primaryPure. As a result, a selected
                // chip shows the same 1dp outline whether or not it is enabled.
                FilterChipDefaults.filterChipBorder(
                    borderColor = Color.Transparent, // Quando não selecionado
                    selectedBorderColor = colorResource(R.color.primaryPure), //Cor Borda Quando Selecionado
                    borderWidth = 0.dp,
                    selectedBorderWidth = 1.dp,
                    disabledBorderColor = colorResource(R.color.primaryPure),
                    disabledSelectedBorderColor = colorResource(R.color.primaryPure),
                    enabled = enabled,
                    selected = true
                )

            }else null
    )
}

/**
 * Shows every mix of selected and enabled, one chip each. The chips share id 1 and FilterType.DATE
 * because neither value changes how the chip is drawn.
 */
@Preview
@Composable
fun FilterChipItemPreview() {
    // The 8dp spacing separates the chips vertically; their own 4dp padding applies only to the
    // sides.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        FilterChipItem(
            chip = ChipData(
                id = 1,
                text = "Habilitado",
                type = FilterType.DATE
            ),
            icon = Icons.Default.KeyboardArrowDown,
            onClick = {},
            enabled = true,
        )

        // Selected and enabled, so the chip has a primaryPure border and its text uses the enabled
        // color.
        FilterChipItem(
            chip = ChipData(
                id = 1,
                text = "Selecionado",
                type = FilterType.DATE,
                selected = true
            ),
            icon = Icons.Default.KeyboardArrowDown,
            onClick = {},
            enabled = true,
        )

        FilterChipItem(
            chip = ChipData(
                id = 1,
                text = "Desabilitado",
                type = FilterType.DATE
            ),
            icon = Icons.Default.KeyboardArrowDown,
            onClick = {},
            enabled = false,
        )

        // Selected but disabled, so the chip keeps the same primaryPure border while its text and
        // icon use the disabled color.
        FilterChipItem(
            chip = ChipData(
                id = 1,
                text = "Selecionado (Desabilitado)",
                type = FilterType.DATE,
                selected = true
            ),
            icon = Icons.Default.KeyboardArrowDown,
            onClick = {},
            enabled = false,
        )


    }
}
