/*
 * Lets the user pick a weight on two number pickers, one for whole kilos within bounds the caller
 * gives and one for a single decimal digit from 0 to 9, and reports the weight to a listener on
 * save. newInstance stores the current weight and the bounds in the arguments. Once the view
 * exists, initFields reads them to set the ranges, the preset values and the button handlers. The
 * listener lives only in the constructor, so a sheet recreated from saved state is dismissed at
 * once.
 */
package br.com.norleno.appdofuturo.presentation.commons.bottomSheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import br.com.norleno.appdofuturo.databinding.LayoutWeightBottomSheetBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class WeightBottomSheet(
    val listener: WeightBottomSheetListener
) : BottomSheetDialogFragment() {

    /**
     * The system uses this constructor when it recreates the fragment; its listener keeps the
     * interface's default save method, which does nothing.
     */
    constructor() : this(object : WeightBottomSheetListener {})

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    companion object {
        private const val ARGUMENT_DEFAULT_VALUE = "ARGUMENT_DEFAULT_VALUE"
        private const val ARGUMENT_MAX_VALUE = "ARGUMENT_MAX_VALUE"
        private const val ARGUMENT_MIN_VALUE = "ARGUMENT_MIN_VALUE"
        fun newInstance(currentWeight: Float? = null, minValue : Int, maxValue: Int, listener: WeightBottomSheetListener): WeightBottomSheet {
            val fragment = WeightBottomSheet(listener)
            val args = Bundle()
            // A null weight is stored as 0f, which initFields treats as no preset, so it leaves
            // the picker values untouched.
            args.putFloat(ARGUMENT_DEFAULT_VALUE, currentWeight ?: 0f)
            args.putInt(ARGUMENT_MIN_VALUE, minValue)
            args.putInt(ARGUMENT_MAX_VALUE, maxValue)
            fragment.arguments = args
            return fragment
        }
    }

    private var _binding: LayoutWeightBottomSheetBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = LayoutWeightBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initFields()
    }

    private fun initFields() {
        arguments?.let {args ->
            val defaultValue = args.getFloat(ARGUMENT_DEFAULT_VALUE)
            val minValue = args.getInt(ARGUMENT_MIN_VALUE)
            val maxValue = args.getInt(ARGUMENT_MAX_VALUE)

            binding.npKilo.minValue = minValue
            binding.npKilo.maxValue = maxValue
            binding.npGrams.minValue = 0
            binding.npGrams.maxValue = 9

            // Split the stored weight into its integer and decimal parts for the pickers
            if (defaultValue != 0f) {
                // The float's text is split at the dot, so 72.5 gives kilo 72 and grams 5; a whole
                // weight such as 80f prints as 80.0 and gives grams 0.
                val separatedString = defaultValue.toString().split(".")
                if (separatedString.isNotEmpty()) {
                    if (separatedString.size > 1) {
                        val kilo = separatedString[0].toInt()
                        val grams = separatedString[1].toInt()
                        binding.npKilo.value = kilo
                        binding.npGrams.value = grams
                    } else {
                        val kilo = separatedString[0].toInt()
                        binding.npKilo.value = kilo
                        binding.npGrams.value = 0
                    }
                }
            }

            binding.btBack.setOnClickListener {
                dismiss()
            }
            binding.btBack.setOnClickListener {
                dismiss()
            }
            binding.btSave.setOnClickListener {
                // The two picker values are joined as text and parsed back, so 72 and 5 report
                // 72.5; saving does not dismiss the sheet.
                listener.onSaveWeightButtonClick(
                    "${binding.npKilo.value}.${binding.npGrams.value}".toFloat()
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    interface WeightBottomSheetListener {
        /**
         * The empty default body lets implementers, including the object from the no-argument
         * constructor, leave this method out.
         */
        fun onSaveWeightButtonClick(weight: Float){}
    }
}
