/*
 * Bottom-sheet picker for a weight with one decimal, built through newInstance, which stores the
 * starting value, whole-number range and listener in the fragment arguments. initFields reads
 * these back and gives npKilo the caller's range and npGrams the digits 0 to 9. It splits any
 * starting value across the two pickers, and on save it joins them into one Float for the listener
 * before dismissing.
 */
package br.com.norleno.login.presentation.commom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import br.com.norleno.login.databinding.LayoutDialogWeightBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.Serializable
import kotlin.math.roundToInt

/**
 * Use [WeightDialog.newInstance]
 */
class WeightDialog : BottomSheetDialogFragment() {

    private var listener: WeightListener? = null
    private var _binding: LayoutDialogWeightBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, and checkNotNull throws
     * IllegalStateException outside that window.
     */
    private val binding get() = checkNotNull(_binding)

    companion object {
        private const val ARGUMENT_DEFAULT_VALUE = "ARGUMENT_DEFAULT_VALUE"
        private const val ARGUMENT_MIN_VALUE = "ARGUMENT_MIN_VALUE"
        private const val ARGUMENT_MAX_VALUE = "ARGUMENT_MAX_VALUE"
        private const val ARGUMENT_LISTENER = "ARGUMENT_LISTENER"

        fun newInstance(
            currentWeight: Float? = null,
            minValue: Int,
            maxValue: Int,
            listener: WeightListener
        ): WeightDialog {
            return WeightDialog().apply {
                arguments = Bundle().apply {
                    // A null weight is stored as 0f, which initFields treats as having no starting
                    // value.
                    putFloat(ARGUMENT_DEFAULT_VALUE, currentWeight ?: 0f)
                    putInt(ARGUMENT_MIN_VALUE, minValue)
                    putInt(ARGUMENT_MAX_VALUE, maxValue)
                    // Carried in the arguments so it can be restored with the fragment, which is
                    // why WeightListener extends Serializable.
                    putSerializable(ARGUMENT_LISTENER, listener)
                }
            }
        }
    }

    interface WeightListener : Serializable {
        fun onSaveWeightButtonClick(weight: Float) {}
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = LayoutDialogWeightBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initFields()
    }

    private fun initFields() {
        arguments?.let {
            listener = it.getSerializable(ARGUMENT_LISTENER) as? WeightListener
            val defaultValue = it.getFloat(ARGUMENT_DEFAULT_VALUE)
            val minValue = it.getInt(ARGUMENT_MIN_VALUE)
            val maxValue = it.getInt(ARGUMENT_MAX_VALUE)

            binding.apply {
                npKilo.minValue = minValue
                npKilo.maxValue = maxValue
                // npGrams holds a single digit that is read as tenths of a kilo on save.
                npGrams.minValue = 0
                npGrams.maxValue = 9

                if (defaultValue != 0f) {
                    // Rounds to the nearest tenth before splitting. For example, 72.46 becomes
                    // 725, giving npKilo 72 and npGrams 5.
                    val scaled = (defaultValue * 10).roundToInt()
                    val kilo = scaled / 10
                    val grams = scaled % 10

                    // A starting value outside the range is clamped, so with a range of 40 to 150
                    // a starting value of 30.0 shows 40.
                    npKilo.value = kilo.coerceIn(minValue, maxValue)
                    npGrams.value = grams.coerceIn(0, 9)
                }

                btBack.setOnClickListener {
                    dismiss()
                }
                btSave.setOnClickListener {
                    // Rebuilds the weight as kilos plus tenths, so 72 and 5 give 72.5.
                    val resultWeight = npKilo.value + npGrams.value / 10f
                    listener?.onSaveWeightButtonClick(resultWeight)
                    dismiss()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Cleared so the binding does not outlive the view it was inflated for.
        _binding = null
    }
}
