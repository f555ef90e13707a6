/*
 * Shows a bottom sheet that asks the user to confirm a name. newInstance puts the name in the
 * arguments and the listener in a field, onCreateView inflates the binding, and onViewCreated
 * fills the text and wires the buttons. The description is the call-by string followed by the
 * name, with only the name in bold. Confirm tells the listener and then dismisses, while back and
 * close only dismiss. The views are reachable only between onCreateView and onDestroyView.
 */
package br.com.norleno.perfil.presentation.name.view

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import br.com.norleno.perfil.R
import br.com.norleno.perfil.databinding.LayoutConfirmNameBottomSheetBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Confirmation sheet for a name. Build it through newInstance so the name arrives in the arguments
 * bundle; the listener, which holds its screen, stays in a field, so a sheet that the system
 * re-creates has none and closes.
 */
internal class ConfirmNameBottomSheet : BottomSheetDialogFragment() {

    /**
     * This is null outside the view lifetime, and reading binding in that window throws instead of
     * touching views that are gone.
     */
    private var _binding: LayoutConfirmNameBottomSheetBinding? = null
    private val binding
        get() = _binding!!

    private var listener: ConfirmBottomSheetListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The root is not attached to container here because the fragment returns it and the
        // dialog adds it.
        _binding = LayoutConfirmNameBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initFields()
    }

    private fun initFields() {
        // Captures the fragment so the click lambdas below name the sheet explicitly.
        val sheet = this
        // With no arguments the description keeps the layout's text, but the buttons are still
        // wired.
        arguments?.let { bundle ->
            // get values
            val name = bundle.getString(ARGUMENT_NAME)
            val callBy = getString(R.string.profile_social_name_call_by)
            // A missing ARGUMENT_NAME gives a null name, and string concatenation then adds the
            // text "null".
            val label = callBy + name
            // bind values
            binding.tvDescription.text =
                SpannableString(label).apply {
                    // The bold span runs from the end of callBy to the end of label, so only the
                    // name is bold: with a 5-character callBy and the name "Ana", the label has 8
                    // characters and the span covers indices 5 to 8.
                    setSpan(
                        StyleSpan(Typeface.BOLD),
                        callBy.length,
                        label.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                }
        }

        // set click
        binding.btConfirm.setOnClickListener {
            // The listener runs before dismiss, and when it is null confirm only closes the sheet.
            sheet.listener?.onConfirmClick()
            sheet.dismiss()
        }

        binding.btBack.setOnClickListener {
            sheet.dismiss()
        }

        binding.ivClose.setOnClickListener {
            sheet.dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Implemented by the screen that opens the sheet, and called only on confirm, never on back or
     * close.
     */
    internal interface ConfirmBottomSheetListener {
        fun onConfirmClick()
    }

    companion object {
        private const val ARGUMENT_NAME = "ARGUMENT_NAME"

        fun newInstance(
            name: String,
            listener: ConfirmBottomSheetListener,
        ): ConfirmNameBottomSheet {
            return ConfirmNameBottomSheet().apply {
                arguments = Bundle().apply {
                    putString(ARGUMENT_NAME, name)
                }
                this.listener = listener
            }
        }
    }
}
