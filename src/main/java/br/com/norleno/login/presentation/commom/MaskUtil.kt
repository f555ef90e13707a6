/*
 * Builds TextWatchers that reformat an EditText's digits as the user types. One fills the '#'
 * slots of a pattern; the other puts a comma before the last of up to four digits. Each watcher
 * writes back with setText, which calls afterTextChanged again, so its own updating flag makes
 * that nested call return at once. The cursor is then moved to the end.
 */
package br.com.norleno.login.presentation.commom

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

object MaskUtil {

    /**
     * Formats the typed digits with [mask], where each '#' takes one digit, e.g. "#,##" gives
     * "1,75".
     */
    fun setMask(mask: String, editText: EditText): TextWatcher = object : TextWatcher {
        private var updating = false

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            if (updating) return
            val digits = s.toString().filter { it.isDigit() }
            val masked = StringBuilder()
            var index = 0
            for (m in mask) {
                // Stops at the first slot after the typed digits run out, so a trailing literal is
                // dropped. For example, "#,##" with "1" gives "1", not "1,".
                if (index >= digits.length) break
                if (m == '#') masked.append(digits[index++]) else masked.append(m)
            }
            updating = true
            editText.setText(masked)
            editText.setSelection(masked.length)
            updating = false
        }
    }

    /**
     * Weight in kg with one decimal: "705" reads "70,5", "1005" reads "100,5".
     */
    fun setWeightMask(editText: EditText): TextWatcher = object : TextWatcher {
        private var updating = false

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            if (updating) return
            // Digits after the fourth are dropped: "12345" becomes "1234" and then "123,4". A
            // single digit such as "7" stays "7".
            val digits = s.toString().filter { it.isDigit() }.take(4)
            val masked = if (digits.length > 1) digits.dropLast(1) + "," + digits.last() else digits
            updating = true
            editText.setText(masked)
            editText.setSelection(masked.length)
            updating = false
        }
    }
}
