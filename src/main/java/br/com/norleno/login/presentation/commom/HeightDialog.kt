/*
 * Bottom-sheet picker for a height, built through newInstance, which stores the starting value,
 * range and listener in the fragment arguments. When the view is created, initFields reads them
 * back, sets the picker's range and starting value, and wires the two buttons. Back only dismisses
 * the sheet. Save passes the picked value through toMeters to the listener and then dismisses.
 */
package br.com.norleno.login.presentation.commom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import br.com.norleno.login.databinding.LayoutDialogHeightBinding
import br.com.norleno.login.utils.toMeters
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.Serializable

/**
 * Use [HeightDialog.newInstance]
 */
class HeightDialog : BottomSheetDialogFragment() {

    /**
     * Read from the arguments in initFields, so it stays null until the view has been created.
     */
    private var listener: HeightListener? = null
    private var _binding: LayoutDialogHeightBinding? = null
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
            currentHeight: Int? = null,
            minValue: Int,
            maxValue: Int,
            listener: HeightListener
        ): HeightDialog {
            return HeightDialog().apply {
                arguments = Bundle().apply {
                    // A null height is stored as 0, which initFields reads as having no starting
                    // value.
                    putInt(ARGUMENT_DEFAULT_VALUE, currentHeight ?: 0)
                    putInt(ARGUMENT_MIN_VALUE, minValue)
                    putInt(ARGUMENT_MAX_VALUE, maxValue)
                    // The listener travels inside the arguments so it can be read back when the
                    // fragment is recreated, which is why HeightListener extends Serializable.
                    putSerializable(ARGUMENT_LISTENER, listener)
                }
            }
        }
    }

    interface HeightListener : Serializable {
        /**
         * The default body is empty, so implementers may leave it out and saving then reports
         * nothing.
         */
        fun onSaveHeightButtonClick(height: Float) {}
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = LayoutDialogHeightBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initFields()
    }

    private fun initFields() {
        arguments?.let {
            // The safe cast leaves listener null if the stored object is not a HeightListener, and
            // save then only dismisses.
            listener = it.getSerializable(ARGUMENT_LISTENER) as? HeightListener
            val defaultValue = it.getInt(ARGUMENT_DEFAULT_VALUE)
            val minValue = it.getInt(ARGUMENT_MIN_VALUE)
            val maxValue = it.getInt(ARGUMENT_MAX_VALUE)

            binding.apply {
                npCentimeters.minValue = minValue
                npCentimeters.maxValue = maxValue
                // Zero means no starting height, so the picker keeps whatever position it has
                // after its range is set.
                if (defaultValue != 0) {
                    npCentimeters.value = defaultValue
                }

                btBack.setOnClickListener {
                    dismiss()
                }
                btSave.setOnClickListener {
                    listener?.onSaveHeightButtonClick(toMeters(npCentimeters.value))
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
