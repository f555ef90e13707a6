/*
 * A labelled, clickable field that inflates its own layout into itself and reads optional XML
 * attributes once, at construction. The attributes set the title, icon, tint, text and underline.
 * Each attribute goes through the same public setter that code can call later, so XML and runtime
 * changes behave alike, writing straight into the bound child views.
 */
package br.com.norleno.core.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import br.com.norleno.core.R
import br.com.norleno.core.databinding.EdittextClickableBinding

class EditTextClickable @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Declared before init so the binding exists when setupAttributes runs, because Kotlin runs
     * property initializers and init blocks in source order.
     */
    private val binding =
        EdittextClickableBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        setupAttributes(attrs)
    }

    private fun setupAttributes(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.EditTextClickable,
            0,
            0
        )

        try {
            // Set title text if provided
            typedArray.getString(R.styleable.EditTextClickable_titleText)?.let {
                setTitle(it)
            }

            // Set icon if provided
            val iconResource =
                typedArray.getResourceId(R.styleable.EditTextClickable_iconSrc, -1)
            // A getResourceId result of -1 means no icon attribute was given, so the icon from the
            // layout stays.
            if (iconResource != -1) {
                setIcon(iconResource)
            }

            // Set icon tint if provided
            val iconTint = typedArray.getColor(R.styleable.EditTextClickable_iconTint, -1)
            // hasValue tells an absent attribute apart from any color, opaque white included.
            if (typedArray.hasValue(R.styleable.EditTextClickable_iconTint)) {
                setIconTint(iconTint)
            }

            // Set text value if provided
            typedArray.getString(R.styleable.EditTextClickable_textValue)?.let {
                setTextValue(it)
            }

            // Set underline visibility (visible by default)
            val showUnderline =
                typedArray.getBoolean(R.styleable.EditTextClickable_showUnderline, true)
            // Unlike the other attributes, this one is always applied. With no value it is true
            // and the divider shows; false sets it GONE, so it takes no space.
            setUnderlineVisible(showUnderline)

        } finally {
            // Recycled in finally so the TypedArray is released even if a setter throws.
            typedArray.recycle()
        }
    }

    fun setTitle(text: String) {
        binding.title.text = text
    }

    fun getTextValue(): String {
        return binding.textValue.text.toString()
    }

    fun setTextValue(text: String) {
        binding.textValue.setText(text)
    }

    fun setIcon(resId: Int) {
        binding.icon.setImageResource(resId)
    }

    fun setIconTint(color: Int) {
        binding.icon.imageTintList = ColorStateList.valueOf(color)
    }

    fun setUnderlineVisible(visible: Boolean) {
        binding.divider.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
