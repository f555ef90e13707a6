/*
 * A ConstraintLayout that shows an embedded error panel with a single action button. Every
 * constructor first inflates the data-binding layout into itself and then wires the button; setup
 * depends on that order because it reads binding. Callers register an ActionListener with
 * setOnActionButtonClick and call configureByThrowable to fill in the title and image. A click
 * passes on the current action, which stays null until configureByThrowable runs, and a click does
 * nothing until a listener is set.
 */
package br.com.telvetra.resultados.utils

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import br.com.telvetra.resultados.R
import br.com.telvetra.resultados.databinding.ViewIncorporatedErrorBinding
import br.com.norleno.core.utils.getSpannableDescription

class IncorporatedErrorView : ConstraintLayout {

    /**
     * Set by inflateLayout in every constructor before any other use.
     */
    private lateinit var binding: ViewIncorporatedErrorBinding
    private var actionListener: ActionListener? = null
    /**
     * Sent to the listener as it is, including null.
     */
    private var action: ACTION? = null

    enum class ACTION {
        OK_UNDESTOOD
    }

    interface ActionListener {
        fun onActionButtonClicked(action: ACTION?)
    }

    constructor(context: Context) : super(context) {
        inflateLayout(context)
        setup()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateLayout(context)
        setup()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflateLayout(context)
        setup()
    }

    private fun setup() {
        // A clickable view consumes touch events, so taps on the panel do not reach the views
        // beneath it.
        isClickable = true
        with(binding) {
            btActionView.setOnClickListener {
                actionListener?.let { listener ->
                    listener.onActionButtonClicked(action)
                }
            }
        }
    }

    private fun inflateLayout(context: Context) {
        val layoutInflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With attachToRoot set to true, the inflated views are added as children of this layout.
        binding = DataBindingUtil.inflate(
            layoutInflater,
            R.layout.view_incorporated_error,
            this,
            true
        )
    }

    fun setOnActionButtonClick(listener: ActionListener) {
        actionListener = listener
    }

    /**
     * Reads strings and the drawable from the context passed in, not from the view's own context.
     */
    fun configureByThrowable(context: Context) {
        action = ACTION.OK_UNDESTOOD
        configureService(context)
    }

    private fun configureService(context: Context) {
        with(binding) {
            tvTitle.text =
                context.getString(R.string.incorporated_error_msg).getSpannableDescription()
            ivServerError.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_incorpored_error
                )
            )
        }
    }

}
