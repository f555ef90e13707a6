/*
 * Renders a single-line search field inside a rounded box and keeps the typed text in its own
 * remembered state, reporting each edit through onTextChange. The text field, a trailing icon and
 * an overlaid placeholder all read that state. While text is non-empty the icon is a clickable
 * clear button; otherwise it is a plain search icon. The keyboard's search action passes the
 * current text to onSearch, and the box reports only its first focus through onFocus. When enabled
 * is false, edits are dropped and the text, icon and placeholder use the disabled color.
 */
package br.com.norleno.resultados.examsResults.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.appstyle.body01

@Composable
fun SearchBarResults(
    modifier: Modifier = Modifier,
    placeholder: String = "Qual exame você busca?",
    enabled: Boolean = true,
    onTextChange: (String) -> Unit = {},
    onClear: () -> Unit = {},
    onSearch: (String) -> Unit = {},
    onFocus: () -> Unit = {},
) {
    // The text lives only here, so a caller sees it only through onTextChange and onSearch and
    // cannot set it.
    var text by remember { mutableStateOf("") }
    // An empty placeholder starts hidden. Once the user types or clears, visibility follows only
    // whether the text is empty.
    var showPlaceholder by remember { mutableStateOf(placeholder.isNotEmpty()) }
    // onFocus is only reported for the first focus gained
    var hasRequestedFocus by remember { mutableStateOf(false) }

    val focusedBg = colorResource(id = R.color.neutralBack)
    val unfocusedBg = colorResource(id = R.color.neutralBack)
    val backgroundColor = if (enabled) focusedBg else unfocusedBg

    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(backgroundColor, RoundedCornerShape(8.dp))
            .padding(14.dp)
            .onFocusChanged { focusState ->
                if (focusState.isFocused && !hasRequestedFocus) {
                    // The flag is never reset, so after the first focus, later focus changes do
                    // nothing.
                    hasRequestedFocus = true
                    onFocus()
                }
            },
        contentAlignment = Alignment.TopStart
    ) {
        // Inside the Box this row is drawn first, and the placeholder Text below is drawn over it
        // at the start edge, so it shows through the empty field.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            val iconColor = if (enabled) {
                colorResource(id = R.color.neutralSecondary)
            } else {
                colorResource(id = R.color.results_chip_text_color_disable)
            }

            BasicTextField(
                value = text,
                onValueChange = { newValue ->
                    if (enabled) {
                        // When disabled, a new value is neither stored nor reported, so the field
                        // keeps its old text.
                        text = newValue
                        onTextChange(newValue)
                        // The placeholder hides as soon as one character is typed and shows again
                        // when the text is deleted back to empty.
                        showPlaceholder = newValue.isEmpty()
                    }
                },
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 8.dp),
                enabled = enabled,
                textStyle = body01.copy(
                    color = if (enabled) {
                        colorResource(id = R.color.appBackgroundInverted)
                    } else {
                        colorResource(id = R.color.results_chip_text_color_disable)
                    }
                ),
                keyboardOptions = KeyboardOptions.Default.copy(
                    imeAction = ImeAction.Search
                ),
                keyboardActions = KeyboardActions(onSearch = {
                    onSearch(text)
                }),
                singleLine = true,
                maxLines = 1,
                cursorBrush = SolidColor(colorResource(id = R.color.appBackgroundInverted)),
            )

            // The icon switches on the stored text: for example, after typing "a" the close icon
            // replaces the search icon. The search icon has no click handler.
            if (text.isNotEmpty()) {
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = "Limpar texto",
                    modifier = Modifier.clickable {
                        // onClear runs before the text is reset, and onTextChange("") runs last,
                        // so listeners get the same empty value as after deleting the text by
                        // hand.
                        onClear()
                        text = ""
                        showPlaceholder = true
                        onTextChange("")
                    },
                    tint = iconColor
                )
            } else {
                Icon(
                    imageVector = Icons.Filled.Search,
                    contentDescription = "Buscar",
                    tint = iconColor
                )
            }
        }

        if (showPlaceholder) {
            val placeholderColor = if (enabled) {
                colorResource(id = R.color.neutralSecondary)
            } else {
                colorResource(id = R.color.results_chip_text_color_disable)
            }

            // The 36.dp end padding keeps the placeholder from running under the trailing icon.
            Text(
                text = placeholder,
                modifier = Modifier
                    .padding(start = 4.dp, end = 36.dp)
                    .align(Alignment.CenterStart),
                style = body01.copy(color = placeholderColor)
            )
        }
    }
}

@Composable
@Preview
fun SearchBarResultsPreview() {
    // The preview leaves every callback as a no-op, so it shows only the layout and the enabled
    // colors.
    SearchBarResults(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        enabled = true,
        onTextChange = {}
    )
}
