/*
 * Compound card view that inflates a data-bound layout into itself and shows an icon and a text
 * read from XML attributes. Assigning either property through its setter pushes both current
 * values into the binding.
 */
package br.com.norleno.minhaagenda.common.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.databinding.OnboardingTipsCardViewBinding

class OnboardingTipCardView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  fun setIcon(iconResId: Int) {
    this.iconResId = iconResId
  }

  fun setText(text: String) {
    displayText = text
  }

  /**
   * Kotlin runs initializers in textual order, so this comes before the properties and the init
   * block. updateUi reads the binding, and moving it below init would hit a null binding.
   */
  private val binding: OnboardingTipsCardViewBinding =
    DataBindingUtil.inflate(
      LayoutInflater.from(context), R.layout.onboarding_tips_card_view, this, true
    )

  /**
   * An initializer writes the field without calling the setter. The binding therefore receives
   * values only when init assigns them.
   */
  var iconResId: Int = R.drawable.ic_clock
    set(value) {
      field = value
      updateUi()
    }

  var displayText: String = context.getString(R.string.check_in_onboarding_facility)
    set(value) {
      field = value
      updateUi()
    }

  init {
    val typedArray = context.obtainStyledAttributes(
      attrs, R.styleable.OnboardingTipCardView, defStyleAttr, 0
    )
    iconResId = typedArray.getResourceId(
      R.styleable.OnboardingTipCardView_iconTip,
      R.drawable.ic_clock
    )

    displayText = typedArray.getString(R.styleable.OnboardingTipCardView_displayTextTip)
      ?: "Display Text"

    typedArray.recycle()
  }

  private fun updateUi() {
    binding.tipIconRes = iconResId
    binding.tipTextRes = displayText
  }
}
