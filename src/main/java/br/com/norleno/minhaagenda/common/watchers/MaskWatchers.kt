/*
 * Text watchers that clean what is typed into the height and weight fields and flag out-of-range
 * values on the TextInputLayout. When the text differs from its cleaned form, each watcher
 * rewrites it and returns. The rewrite fires afterTextChanged again, which then finds the text
 * clean and runs the range check.
 */
package br.com.norleno.minhaagenda.common.watchers

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout

/** Heights typed in centimeters: digits only, 3 at most, 50 to 250 cm; else an error. */
class HeightMaskWatcher(private val layout: TextInputLayout) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString().orEmpty()
        // Example: "1a75" becomes "175", and "1800" is cut to "180".
        val digits = text.filter { it.isDigit() }.take(3)
        if (digits != text) {
            s?.replace(0, s.length, digits)
            return
        }
        val value = digits.toIntOrNull()
        // An empty field parses to null and shows no error.
        layout.error = if (value == null || value in 50..250) null else layout.context.getString(
            br.com.norleno.minhaagenda.R.string.check_in_height_error
        )
    }
}

/** Weights typed in kg with at most one decimal ("72.5"); 2 to 300 kg, else an error. */
class WeightMaskWatcher(private val editText: EditText, private val layout: TextInputLayout) :
    TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString().orEmpty()
        val parts = text.replace(',', '.').filter { it.isDigit() || it == '.' }.split('.')
        // Commas become dots and other characters are dropped. Only three digits before the first
        // dot and one digit after it are kept, so "72,55" becomes "72.5" and "1.2.3" becomes
        // "1.2".
        val clean = parts[0].take(3) + if (parts.size > 1) "." + parts[1].take(1) else ""
        if (clean != text) {
            // setText would leave the cursor at the start, so it is moved back to the end.
            editText.setText(clean)
            editText.setSelection(clean.length)
            return
        }
        val value = clean.toFloatOrNull()
        layout.error = if (value == null || value in 2f..300f) null else layout.context.getString(
            br.com.norleno.minhaagenda.R.string.check_in_weight_error
        )
    }
}
