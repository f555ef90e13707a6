/*
 * Shows typed digits as a day/month/year date by dropping every non-digit and inserting a slash
 * after the second and fourth digits. The same filter pass builds an offset mapping so the cursor
 * moves between the raw digits and the slashed display. No digit limit is applied, so digits after
 * the eighth still appear, all after the second slash.
 */
package br.com.norleno.resultados.commons.transformation

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

class DateTransformation : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        // Mapping offsets are counted in this digit-only string, so both clamps below use its
        // length or the formatted length.
        val trimmed = buildString {
            text.forEach { char ->
                if (char.isDigit()) append(char)
            }
        }

        val separator = "/"
        val formatted = buildString {
            trimmed.forEachIndexed { index, c ->
                append(c)
                // For "25122024" slashes follow indexes 1 and 3, giving "25/12/2024"; typing "25"
                // already shows "25/" with a trailing slash.
                if (index == 1 || index == 3) {
                    append(separator)
                }
            }
        }

        // Shifts cursor positions past the slashes inserted after the day and the month
        val offsetMapping = object : OffsetMapping {
            override fun originalToTransformed(offset: Int): Int {
                val transformed = when {
                    // Offset 3 (after "251") falls in the month branch and becomes 4, past the
                    // first slash in "25/1".
                    offset <= 1 -> offset
                    offset <= 3 -> offset + 1
                    else -> offset + 2
                }
                // Clamping keeps the cursor from landing beyond the displayed text.
                return transformed.coerceIn(0, formatted.length)
            }

            override fun transformedToOriginal(offset: Int): Int {
                val original = when {
                    // Display offset 3 (just after the first slash) maps back to 2, and offset 6
                    // maps to 4.
                    offset <= 2 -> offset
                    offset <= 5 -> offset - 1
                    else -> offset - 2
                }
                // The result is clamped to the count of digits actually typed.
                return original.coerceIn(0, trimmed.length)
            }
        }

        return TransformedText(
            text = AnnotatedString(formatted),
            offsetMapping = offsetMapping
        )
    }
}
