package br.com.norleno.resultados.commons.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.appstyle.subtitle01
import br.com.norleno.resultados.commons.appstyle.subtitle02

/**
 * Campo de texto reutilizável com suporte a ícones e estado de erro.
 *
 * Exibe um campo de texto estilizado com opções de personalização de cores,
 * bordas, placeholders, ícones e mensagens de erro.
 *
 * @param modifier Modificador do Compose para customização de layout.
 * @param leadingIcon Composable para exibir ícone à esquerda.
 * @param trailingIcon Composable para exibir ícone à direita.
 * @param onValueChange Callback chamado quando o texto é alterado.
 * @param value Valor atual do campo de texto.
 * @param label Label opcional exibida acima do campo.
 * @param placeholder Texto de placeholder exibido quando vazio.
 * @param errorText Mensagem de erro exibida abaixo do campo; se não vazia, o campo ganha borda vermelha.
 * @param visualTransformation Transformação visual (ex.: senha).
 * @param keyboardOptions Opções de teclado.
 * @param keyboardActions Ações de teclado.
 * @param textColor Cor do texto da label.
 * @param readOnly Define se o campo é somente leitura.
 * @param minLines Número mínimo de linhas.
 * @param maxLines Número máximo de linhas.
 * @param elevation Elevação do Card que encapsula o campo.
 */
@Composable
fun EditTextInput(
    modifier: Modifier = Modifier,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    onValueChange: (String) -> Unit = {},
    value: String = "",
    label: String? = null,
    placeholder: String = "",
    errorText: String? = null,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    textColor: Color = colorResource(R.color.ticket_text),
    readOnly: Boolean = false,
    minLines: Int = 1,
    maxLines: Int = 1,
    elevation: Dp = 0.dp
) {
    // The outer padding applies to the whole group: the label, the card and the error text.
    Column(
        modifier = modifier.padding(horizontal = 4.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Without a label, the label row and its 4dp bottom gap are left out entirely.
        label?.let {
            Text(
                text = label,
                modifier = Modifier.padding(bottom = 4.dp),
                color = textColor,
                style = subtitle02
            )
        }

        // The card has a fixed height of 45dp, and the text field fills it. The red 1dp border
        // appears only when errorText is neither null nor empty; otherwise the border is 0dp and
        // transparent.
        Card(
            modifier = Modifier.height(45.dp),
            shape = RoundedCornerShape(8.dp),
            colors = CardDefaults.cardColors(
                containerColor = colorResource(R.color.neutralBack)
            ),
            elevation = CardDefaults.elevatedCardElevation(
                defaultElevation = elevation
            ),
            border = BorderStroke(
                width = if (!errorText.isNullOrEmpty()) 1.dp else 0.dp,
                color = if (!errorText.isNullOrEmpty()) Color.Red else Color.Transparent
            )
        ) {
            // textColor is not applied here. The typed text always uses ticket_text, and textColor
            // affects only the label.
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier.fillMaxSize(),
                readOnly = readOnly,
                textStyle = subtitle01.copy(color = colorResource(R.color.ticket_text)),
                keyboardOptions = keyboardOptions,
                keyboardActions = keyboardActions,
                singleLine = false,
                maxLines = maxLines,
                minLines = minLines,
                visualTransformation = visualTransformation,
                cursorBrush = SolidColor(colorResource(R.color.primaryPure)),
                decorationBox = { innerTextField ->
                    Row(
                        modifier = Modifier
                            .padding(start = 16.dp, end = 4.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The icons sit on either side of the weighted Box, so the text area takes
                        // whatever width the icons leave.
                        leadingIcon?.invoke()

                        Box(
                            modifier = Modifier.weight(1f),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // The placeholder only shows while value is empty, not while it is
                            // blank, so a value of spaces hides it.
                            if (value.isEmpty()) {
                                Text(
                                    text = placeholder,
                                    modifier = if (leadingIcon != null) {
                                        // The 4dp inset keeps the placeholder from touching the
                                        // leading icon. It is not applied when there is no icon.
                                        Modifier.padding(start = 4.dp)
                                    } else {
                                        Modifier
                                    },
                                    color = colorResource(R.color.btn_clear_filter),
                                    style = subtitle02
                                )
                            }
                            // The text field is drawn after the placeholder in the same Box, so it
                            // sits on top of it and both start at the top-left corner.
                            innerTextField()
                        }

                        trailingIcon?.invoke()
                    }
                }
            )
        }

        // This checks only for null. An empty errorText still adds an empty Text with its top
        // padding under the card, even though the red border stays hidden.
        errorText?.let {
            Text(
                text = errorText,
                modifier = Modifier.padding(start = 8.dp, top = 4.dp),
                color = Color.Red,
                style = TextStyle(fontSize = 10.sp)
            )
        }
    }
}

/**
 * Preview para visualização do campo EditTextInput.
 */
@Preview(showSystemUi = true)
@Composable
fun ShowAoroTextInput() {
    MaterialTheme {
        // Because value is not empty here, the preview shows the typed text and never the
        // placeholder.
        EditTextInput(
            onValueChange = { },
            value = "Text Field Value",
            placeholder = "Outro nome temporário",
            label = "User Name",
            elevation = 0.dp,
            readOnly = false,
            leadingIcon = {
                GenericIcon(modifier = Modifier.padding(start = 4.dp), iconId = R.drawable.icon_chevron_down)
            },
            trailingIcon = {
                GenericIcon(iconId = R.drawable.icon_chevron_down)
            },
        )
    }
}
