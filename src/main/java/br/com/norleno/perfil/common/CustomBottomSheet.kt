/*
 * Shows a bottom sheet with a title and up to three buttons, all configured through the arguments
 * Bundle that newInstance builds. After the view is created, initFields reads the listener and the
 * title, then calls setButton once per button. setButton hides a button that has no text.
 * Otherwise it sets the text and a click handler that calls the matching listener method, then
 * calls getDrawableButton to add a tinted icon. The binding exists only between onCreateView and
 * onDestroyView.
 */
package br.com.norleno.perfil.common

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.core.content.ContextCompat

import br.com.norleno.perfil.R
import br.com.norleno.perfil.databinding.LayoutCustomBottomSheetBinding

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

@Deprecated("USE ACTION_LIST_BUTTON_BOTTOM_SHEET")
class CustomBottomSheet : BottomSheetDialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. The binding getter throws if it is read
     * outside that window.
     */
    private var _binding: LayoutCustomBottomSheetBinding? = null
    private val binding get() = _binding!!
    /**
     * Read from the arguments in initFields. It stays null if the argument is missing or is not a
     * CustomBottomSheetListener, and then clicks do nothing.
     */
    private var listener: CustomBottomSheetListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = LayoutCustomBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run after onCreateView so that binding is already set.
        initFields()
    }

    private fun initFields() {
        // With no arguments nothing is configured, so the title and all three buttons keep their
        // layout state.
        arguments?.let { bundle ->
            listener = bundle.getSerializable(ARGUMENT_LISTENER) as? CustomBottomSheetListener
            binding.tvDialogTitle.text = bundle.getString(ARGUMENT_TITLE)

            setButton(
                bundle = bundle,
                textArgument = ARGUMENT_BUTTON_OPTION_ONE,
                iconArgument = ARGUMENT_ICON_BUTTON_ONE,
                button = binding.buttonOne
            )

            setButton(
                bundle = bundle,
                textArgument = ARGUMENT_BUTTON_OPTION_TWO,
                iconArgument = ARGUMENT_ICON_BUTTON_TWO,
                button = binding.buttonTwo
            )

            setButton(
                bundle = bundle,
                textArgument = ARGUMENT_BUTTON_OPTION_THREE,
                iconArgument = ARGUMENT_ICON_BUTTON_THREE,
                button = binding.buttonThree
            )
        }
    }

    private fun setButton(
        bundle: Bundle,
        textArgument: String,
        iconArgument: String,
        button: Button
    ) {
        val buttonText = bundle.getString(textArgument)

        // newInstance stores null for any button left out, and getString returns null for it. Such
        // buttons are removed with GONE instead of being shown empty.
        if (buttonText != null) {
            button.text = bundle.getString(textArgument)
            button.setOnClickListener {
                // The text key identifies the clicked button. Any key other than the first two
                // goes to button three.
                when (textArgument) {
                    ARGUMENT_BUTTON_OPTION_ONE -> listener?.onDialogButtonOneClick()
                    ARGUMENT_BUTTON_OPTION_TWO -> listener?.onDialogButtonTwoClick()
                    else -> listener?.onDialogButtonThreeClick()
                }
            }

            getDrawableButton(
                bundle = bundle,
                icon = iconArgument,
                button = button
            )
        } else {
            button.visibility = View.GONE
        }
    }

    private fun getDrawableButton(
        bundle: Bundle,
        icon: String,
        button: Button
    ) {
        // A button given text but no icon resource id (zero) is shown without an icon.
        val iconRes = bundle.getInt(icon)
        if (iconRes == 0) return
        val drawable = ContextCompat.getDrawable(requireContext(), iconRes)
        // SRC_IN keeps the icon's shape and replaces its colours with primaryPure.
        drawable?.colorFilter = PorterDuffColorFilter(
            ContextCompat.getColor(requireContext(), R.color.primaryPure),
            PorterDuff.Mode.SRC_IN
        )

        // The position is stored as an ordinal, and a missing key reads as 0, which is START. For
        // example, END is stored as 1 and read back as values()[1].
        val position = Companion.IconPosition.values()[bundle.getInt(ARGUMENT_ICONS_POSITION)]

        when (position) {
            // The relative variant places the icon on the start side: the left in left-to-right
            // layouts and the right in right-to-left layouts.
            Companion.IconPosition.START -> button.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
            Companion.IconPosition.END -> button.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference to the destroyed view tree, so the fragment does not hold it while
        // it stays alive without a view.
        _binding = null
    }

    companion object {
        private const val ARGUMENT_TITLE = "ARGUMENT_TITLE"
        private const val ARGUMENT_BUTTON_OPTION_ONE = "ARGUMENT_BUTTON_OPTION_ONE"
        private const val ARGUMENT_BUTTON_OPTION_TWO = "ARGUMENT_BUTTON_OPTION_TWO"
        private const val ARGUMENT_BUTTON_OPTION_THREE = "ARGUMENT_BUTTON_OPTION_THREE"
        private const val ARGUMENT_ICON_BUTTON_ONE = "ICON_BUTTON_ONE"
        private const val ARGUMENT_ICON_BUTTON_TWO = "ICON_BUTTON_TWO"
        private const val ARGUMENT_ICON_BUTTON_THREE = "ICON_BUTTON_THREE"
        private const val ARGUMENT_LISTENER = "ARGUMENT_LISTENER"
        private const val ARGUMENT_ICONS_POSITION = "ICONS_POSITION"

        /**
         * The order of these entries matters, because newInstance stores the ordinal. Swapping
         * them would move every icon to the other side.
         */
        enum class IconPosition {
            START,
            END
        }

        /**
         * Builds the argument Bundle that initFields reads. An icon of 0 means no icon, and a
         * button left as null is hidden.
         */
        fun newInstance(
            title: String,
            buttonOne: String? = null,
            buttonTwo: String? = null,
            buttonThree: String? = null,
            iconButtonOne: Int = 0,
            iconButtonTwo: Int = 0,
            iconButtonThree: Int = 0,
            iconsPosition: IconPosition = IconPosition.START,
            listener: CustomBottomSheetListener
        ): CustomBottomSheet =
            CustomBottomSheet().apply {
                arguments = Bundle().also {
                    it.putString(ARGUMENT_TITLE, title)
                    it.putString(ARGUMENT_BUTTON_OPTION_ONE, buttonOne)
                    it.putString(ARGUMENT_BUTTON_OPTION_TWO, buttonTwo)
                    it.putString(ARGUMENT_BUTTON_OPTION_THREE, buttonThree)
                    it.putInt(ARGUMENT_ICON_BUTTON_ONE, iconButtonOne)
                    it.putInt(ARGUMENT_ICON_BUTTON_TWO, iconButtonTwo)
                    it.putInt(ARGUMENT_ICON_BUTTON_THREE, iconButtonThree)
                    it.putInt(ARGUMENT_ICONS_POSITION, iconsPosition.ordinal)
                    // The listener has to be Serializable to be stored in the Bundle, and
                    // initFields reads it back with getSerializable.
                    it.putSerializable(ARGUMENT_LISTENER, listener)
                }
            }
    }
}
