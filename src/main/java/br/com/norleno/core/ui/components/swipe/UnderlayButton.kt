package br.com.norleno.core.ui.components.swipe

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.TypedValue
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * A button drawn under a row that [SwipeHelper] reveals: a [color] background with the
 * [imageResource] icon above the [text] label, both centred. [textStyle] is a Typeface style
 * (1 = bold) and [textSize] is in sp. [textMargin] (the label's side margin) and [iconGap] (the gap
 * between icon and label) are in dp.
 */
class UnderlayButton(
    private val text: String,
    @DrawableRes private val imageResource: Int,
    @ColorInt private val color: Int,
    @ColorInt private val textColor: Int,
    private val textMargin: Float,
    private val textStyle: Int,
    private val textSize: Float,
    private val iconGap: Float,
    private val onClick: () -> Unit
) {
    private var icon: Drawable? = null
    private var clickRegion: RectF? = null

    /**
     * Draws the button into [rect] (RecyclerView coordinates) and remembers it as the tap area.
     */
    internal fun draw(context: Context, canvas: Canvas, rect: RectF) {
        clickRegion = RectF(rect)
        val metrics = context.resources.displayMetrics
        val sideMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textMargin, metrics)
        val gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, iconGap, metrics)

        canvas.save()
        canvas.clipRect(rect)
        canvas.drawRect(rect, Paint().apply { color = this@UnderlayButton.color })

        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = textColor
            typeface = Typeface.defaultFromStyle(textStyle)
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this@UnderlayButton.textSize, metrics)
        }
        val textWidth = (rect.width() - 2 * sideMargin).toInt().coerceAtLeast(1)
        val label = StaticLayout.Builder.obtain(text, 0, text.length, textPaint, textWidth)
            .setAlignment(Layout.Alignment.ALIGN_CENTER)
            .build()

        val drawable = icon ?: ContextCompat.getDrawable(context, imageResource)?.also { icon = it }
        val iconWidth = drawable?.intrinsicWidth ?: 0
        val iconHeight = drawable?.intrinsicHeight ?: 0
        val blockHeight = iconHeight + (if (drawable != null) gap else 0f) + label.height
        var y = rect.centerY() - blockHeight / 2

        drawable?.let {
            val left = (rect.centerX() - iconWidth / 2f).toInt()
            it.setBounds(left, y.toInt(), left + iconWidth, y.toInt() + iconHeight)
            it.draw(canvas)
            y += iconHeight + gap
        }

        canvas.translate(rect.left + sideMargin, y)
        label.draw(canvas)
        canvas.restore()
    }

    /**
     * Runs onClick when ([x], [y]) falls on the button as last drawn; tells whether it did.
     */
    internal fun handleTap(x: Float, y: Float): Boolean {
        if (clickRegion?.contains(x, y) != true) return false
        onClick()
        return true
    }
}
