/*
 * A horizontal button animates its own width between a collapsed size and a wider size that shows
 * two extra icons and a divider. On the first layout with a nonzero width, it records that width
 * as collapsed and derives the expanded width from it. Each call to collapseExpandButton then
 * flips the state and animates toward the matching width. Click handlers for the three icons are
 * supplied from outside.
 */
package br.com.norleno.core.ui.components.fleurybutton

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import br.com.norleno.core.databinding.ExpandableButtonViewBinding

public class ExpandableButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding = ExpandableButtonViewBinding.inflate(LayoutInflater.from(context), this, true)
    private var expanded = false
    private var collapsedWidth: Int = 0
    private var expandedWidth: Int = 0
    private var widthAnimator: ValueAnimator? = null

    init {
        orientation = HORIZONTAL

        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Waits for a real width, then removes the listener so the widths are measured
                // only once.
                if (width > 0) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    collapsedWidth = width
                    // measure(0, 0) passes UNSPECIFIED specs, so each icon reports its natural
                    // width even while it is hidden.
                    binding.extraIcon1.measure(0, 0)
                    binding.extraIcon2.measure(0, 0)
                    // For example, a collapsed width of 48 and two 24-wide icons give 48 * 2 + 24
                    // + 24 = 144.
                    expandedWidth =
                        collapsedWidth * 2 + binding.extraIcon1.measuredWidth + binding.extraIcon2.measuredWidth
                }
            }
        })
    }

    public fun collapseExpandButton() {
        if (expanded) collapse() else expand()
        expanded = !expanded
    }

    private fun expand() {
        // The icons become visible before the widening starts so they appear as space opens up.
        // Collapse hides them only in onEnd, after the shrink finishes.
        binding.extraIcon1.visibility = View.VISIBLE
        binding.extraIcon2.visibility = View.VISIBLE
        binding.divider.visibility = View.VISIBLE

        animateWidth(expandedWidth)
    }

    private fun collapse() {
        animateWidth(collapsedWidth) {
            binding.extraIcon1.visibility = View.GONE
            binding.extraIcon2.visibility = View.GONE
            binding.divider.visibility = View.GONE
        }
    }

    private fun animateWidth(targetWidth: Int, onEnd: (() -> Unit)? = null) {
        // Listeners are removed before cancel because cancel also fires onAnimationEnd. Without
        // this, an interrupted collapse could hide the icons during a new expand.
        widthAnimator?.removeAllListeners()
        widthAnimator?.cancel()
        // Starting from the current width lets a reversal in mid-animation continue from where the
        // view is.
        widthAnimator = ValueAnimator.ofInt(width, targetWidth).apply {
            duration = 500
            addUpdateListener { valueAnimator ->
                layoutParams.width = valueAnimator.animatedValue as Int
                // The new width takes effect only after a layout pass, so one is requested on
                // every frame.
                requestLayout()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    onEnd?.invoke()
                }
            })
            start()
        }
    }

    public fun setMainClickListener(listener: OnClickListener) {
        binding.mainIcon.setOnClickListener(listener)
    }

    public fun setExtra1ClickListener(listener: OnClickListener) {
        binding.extraIcon1.setOnClickListener(listener)
    }

    public fun setExtra2ClickListener(listener: OnClickListener) {
        binding.extraIcon2.setOnClickListener(listener)
    }
}
