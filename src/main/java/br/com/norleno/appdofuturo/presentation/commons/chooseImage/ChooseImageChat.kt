/*
 * Shows a bottom sheet offering gallery, camera or document as a source and reports the tapped
 * choice through the constructor lambda. onCreateView inflates the binding, then onViewCreated
 * wires the three buttons. Each button calls the listener with its choice and then dismisses the
 * sheet.
 */
package br.com.norleno.appdofuturo.presentation.commons.chooseImage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import br.com.norleno.appdofuturo.R
import br.com.norleno.minhaagenda.common.ui.BaseBottomSheetDialogFragment
import br.com.norleno.minhaagenda.databinding.LayoutSelectImageBottomSheetBinding

class ChooseImageChat(
    val listener: (ChooseType) -> Unit = {}
) : BaseBottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet restored from saved state is rebuilt without the caller's lambda and falls back
        // to the empty default, so it closes instead of showing buttons whose taps would go
        // nowhere.
        if (savedInstanceState != null) dismiss()
    }

    companion object {
        fun newInstance(listener: (ChooseType) -> Unit) = ChooseImageChat(listener)
    }

    private lateinit var binding: LayoutSelectImageBottomSheetBinding

    enum class ChooseType {
        GALLERY, CAMERA, DOCUMENT
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.layout_select_image_bottom_sheet,
            container,
            false
        )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureListeners()
    }

    private fun configureListeners() {
        // Every handler calls the listener before dismissing; closing the sheet without a tap
        // reports nothing.
        binding.btnGallery.setOnClickListener {
            listener(ChooseType.GALLERY)
            dismiss()
        }
        binding.btnCamera.setOnClickListener {
            listener(ChooseType.CAMERA)
            dismiss()
        }
        binding.btnDocument.setOnClickListener {
            listener(ChooseType.DOCUMENT)
            dismiss()
        }
    }
}
