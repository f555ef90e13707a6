package br.com.norleno.core.utils

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.EditText

object EditTextUtils {
    private const val MASK_SLOT = '#'
    private const val LANDLINE_MASK = "(##) ####-####"
    private const val MOBILE_MASK = "(##) #####-####"
    private const val LANDLINE_LENGTH = 10

    /**
     * Formats [editText] with [mask] while the user types: each "#" takes the next letter or digit
     * typed and the other characters are put in between, e.g. "###.###.###-##" turns "12345" into
     * "123.45". Input past the last slot is dropped. The cursor goes to the end after each change.
     */
    fun setMaskWatcher(mask: String, editText: EditText): TextWatcher =
        MaskWatcher(editText, keepCursor = false) { mask }

    /**
     * Same as [setMaskWatcher], but the cursor stays after the same typed character, so editing in
     * the middle of the text does not jump to the end.
     */
    fun setMaskV2Watcher(mask: String, editText: EditText): TextWatcher =
        MaskWatcher(editText, keepCursor = true) { mask }

    /**
     * Phone mask that fits landlines and mobiles: "(##) ####-####" up to 10 digits,
     * "(##) #####-####" from the 11th digit on.
     */
    fun setAnyPhoneMaskWatcher(editText: EditText): TextWatcher =
        MaskWatcher(editText, keepCursor = false) { raw ->
            if (raw.length <= LANDLINE_LENGTH) LANDLINE_MASK else MOBILE_MASK
        }

    /**
     * Adds a filter to [editText] that drops emoji and other pictographic symbols as they are typed
     * or pasted. The filters already set stay.
     */
    fun disableEmojiInEditText(editText: EditText) {
        val emojiFilter = InputFilter { source, start, end, _, _, _ ->
            val kept = StringBuilder()
            for (index in start until end) {
                val type = Character.getType(source[index])
                if (type != Character.SURROGATE.toInt() && type != Character.OTHER_SYMBOL.toInt()) {
                    kept.append(source[index])
                }
            }
            // null keeps the source as it is; only a changed text is returned.
            if (kept.length == end - start) null else kept
        }
        editText.filters = editText.filters + emojiFilter
    }

    private fun applyMask(mask: String, raw: String): String {
        val masked = StringBuilder()
        var next = 0
        for (char in mask) {
            if (next >= raw.length) break
            if (char == MASK_SLOT) {
                masked.append(raw[next])
                next++
            } else {
                masked.append(char)
            }
        }
        return masked.toString()
    }

    private fun unmask(text: CharSequence): String = text.filter { it.isLetterOrDigit() }.toString()

    /**
     * [maskFor] picks the mask from the typed characters (letters and digits only).
     */
    private class MaskWatcher(
        private val editText: EditText,
        private val keepCursor: Boolean,
        private val maskFor: (String) -> String
    ) : TextWatcher {
        private var isUpdating = false

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(editable: Editable?) {
            if (isUpdating || editable == null) return
            val current = editable.toString()
            val raw = unmask(current)
            val masked = applyMask(maskFor(raw), raw)
            if (masked == current) return

            // Typed characters before the cursor, to put the cursor back after the same one.
            val typedBeforeCursor = unmask(current.take(editText.selectionEnd.coerceIn(0, current.length))).length
            isUpdating = true
            editable.replace(0, editable.length, masked)
            isUpdating = false
            val cursor = if (keepCursor) cursorAfter(editable, typedBeforeCursor) else editable.length
            editText.setSelection(cursor.coerceIn(0, editable.length))
        }

        private fun cursorAfter(text: CharSequence, typedCount: Int): Int {
            if (typedCount == 0) return 0
            var seen = 0
            text.forEachIndexed { index, char ->
                if (char.isLetterOrDigit()) {
                    seen++
                    if (seen == typedCount) return index + 1
                }
            }
            return text.length
        }
    }
}
