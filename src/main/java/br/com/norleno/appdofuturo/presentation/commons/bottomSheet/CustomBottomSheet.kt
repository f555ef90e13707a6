/*
 * Builds a bottom sheet of one title and three buttons from (text, icon, action) triples made by
 * newInstance. onViewCreated pairs each button view with the triple at its index, then sets
 * visibility, text, icon and a click that runs the action and closes the sheet.
 */
package br.com.norleno.appdofuturo.presentation.commons.bottomSheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import br.com.norleno.appdofuturo.databinding.LayoutAppCustomBottomSheetBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A sheet with a title and up to three options, each with an icon at the start or the end; the
 * third (delete) shows only when [isDeleteButtonAvailable].
 */
class CustomBottomSheet private constructor(
    private val title: String,
    private val buttons: List<Triple<String?, Int, () -> Unit>>,
    private val iconPos: Companion.IconPosition,
    private val isDeleteButtonAvailable: Boolean
) : BottomSheetDialogFragment() {

    private var _binding: LayoutAppCustomBottomSheetBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!

    /**
     * The system rebuilds the sheet through this constructor with no title, texts or actions,
     * which is why onCreate closes a restored sheet.
     */
    constructor() : this("", List(3) { Triple(null, 0, {}) }, Companion.IconPosition.START, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null state means a restore, where the lambdas passed to newInstance are gone.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = LayoutAppCustomBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvDialogTitle.text = title
        val views = listOf(binding.buttonOne, binding.buttonTwo, binding.buttonThree)
        views.forEachIndexed { index, button ->
            val (text, icon, action) = buttons[index]
            // A button shows only with non-empty text, and the third also needs the flag. Example:
            // texts ("Edit", null, "Delete") show only the first button when
            // isDeleteButtonAvailable is false, and the first and third when it is true.
            val shown = !text.isNullOrEmpty() && (index < 2 || isDeleteButtonAvailable)
            button.visibility = if (shown) View.VISIBLE else View.GONE
            button.text = text
            setIcon(button, icon)
            button.setOnClickListener {
                action()
                dismiss()
            }
        }
    }

    private fun setIcon(button: Button, icon: Int) {
        // An icon of 0 means no drawable, which also clears any icon left on the button.
        val drawable = if (icon != 0) ContextCompat.getDrawable(requireContext(), icon) else null
        when (iconPos) {
            // Relative positions follow layout direction, so START sits on the right in
            // right-to-left layouts.
            Companion.IconPosition.START -> button.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
            Companion.IconPosition.END -> button.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the destroyed views are not held while the fragment lives on.
        _binding = null
    }

    companion object {
        enum class IconPosition {
            START,
            END
        }

        /**
         * Every argument but title has a default; unset buttons get null text and stay hidden, and
         * the third button is allowed unless isDeleteButtonAvailable is passed as false.
         */
        fun newInstance(
            title: String,
            primaryButtonText: String? = null,
            secondaryButtonText: String? = null,
            tertiaryButtonText: String? = null,
            primaryButtonIcon: Int = 0,
            secondaryButtonIcon: Int = 0,
            tertiaryButtonIcon: Int = 0,
            iconPos: IconPosition = IconPosition.START,
            onPrimaryButtonClick: () -> Unit = {},
            onSecondaryButtonClick: () -> Unit = {},
            onTertiaryButtonClick: () -> Unit = {},
            isDeleteButtonAvailable: Boolean = true
        ) = CustomBottomSheet(
            title,
            listOf(
                Triple(primaryButtonText, primaryButtonIcon, onPrimaryButtonClick),
                Triple(secondaryButtonText, secondaryButtonIcon, onSecondaryButtonClick),
                Triple(tertiaryButtonText, tertiaryButtonIcon, onTertiaryButtonClick)
            ),
            iconPos,
            isDeleteButtonAvailable
        )
    }
}
