/*
 * Lets the user pick a height in centimetres on a number picker whose bounds and starting value
 * come from the arguments written by newInstance. Save converts the picked value with toMeters and
 * passes it to the listener, while Back just dismisses.
 */
package br.com.norleno.appdofuturo.presentation.commons.bottomSheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import br.com.norleno.appdofuturo.databinding.LayoutHeightBottomSheetBinding
import br.com.norleno.appdofuturo.utils.toMeters
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The listener comes only through the constructor; a sheet the system re-creates has none and
 * closes.
 */
class HeightBottomSheet(
    val listener: HeightBottomSheetListener? = null,
) : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    private var _binding: LayoutHeightBottomSheetBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView.
     */
    private val binding: LayoutHeightBottomSheetBinding
        get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LayoutHeightBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initFields()
    }

    private fun initFields() = with(binding) {
        // Without arguments nothing is configured, not even the Back and Save clicks.
        arguments?.let { args ->
            val defaultValue = args.getInt(ARGUMENT_DEFAULT_VALUE)
            val minValue = args.getInt(ARGUMENT_MIN_VALUE)
            val maxValue = args.getInt(ARGUMENT_MAX_VALUE)
            npCentimeters.minValue = minValue
            npCentimeters.maxValue = maxValue
            // Zero stands for no current height and leaves the picker on whatever value it holds
            // after the bounds are set; newInstance(null, 100, 220) stores 0 here.
            if (defaultValue != 0) npCentimeters.value = defaultValue

            btBack.setOnClickListener {
                dismiss()
            }
            // Save does not dismiss the sheet by itself.
            btSave.setOnClickListener {
                listener?.onSaveHeightButtonClick(npCentimeters.value.toMeters())
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so no views are held after they are destroyed.
        _binding = null
    }

    interface HeightBottomSheetListener {
        /**
         * The default body is empty, so implementers override it only if they need the value.
         */
        fun onSaveHeightButtonClick(height: Float) {}
    }

    companion object {
        private const val ARGUMENT_DEFAULT_VALUE = "ARGUMENT_DEFAULT_VALUE"
        private const val ARGUMENT_MIN_VALUE = "ARGUMENT_MIN_VALUE"
        private const val ARGUMENT_MAX_VALUE = "ARGUMENT_MAX_VALUE"

        fun newInstance(
            currentHeight: Int? = null,
            minValue: Int,
            maxValue: Int,
            listener: HeightBottomSheetListener
        ): HeightBottomSheet {
            val fragment = HeightBottomSheet(listener)
            fragment.arguments = Bundle().apply {
                // A null height is stored as 0, which initFields reads as no starting value.
                putInt(ARGUMENT_DEFAULT_VALUE, currentHeight ?: 0)
                putInt(ARGUMENT_MIN_VALUE, minValue)
                putInt(ARGUMENT_MAX_VALUE, maxValue)
            }

            return fragment
        }
    }
}
