/*
 * A bottom sheet with three buttons (gallery, camera, document). Each tap passes the matching
 * ChooseType to the callback given at construction, then closes the sheet. The callback is held
 * only by this instance, so a sheet rebuilt from saved state closes itself at once.
 */
package br.com.norleno.core.ui.chatBot

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import br.com.norleno.core.base.BaseBottomSheetDialogFragment
import br.com.norleno.core.databinding.SelectImageBottomSheetCoreBinding

class ChooseImageChatCore(
    val listener: (ChooseType) -> Unit = {}
) : BaseBottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the sheet is rebuilt from saved state, it is created without the caller's lambda,
        // so listener falls back to the empty default; dismissing stops a sheet whose taps would
        // do nothing.
        if (savedInstanceState != null) dismiss()
    }

    companion object {
        fun newInstance(listener: (ChooseType) -> Unit) = ChooseImageChatCore(listener)
    }

    enum class ChooseType {
        GALLERY,
        CAMERA,
        DOCUMENT,
    }

    // Set in onCreateView. configureListeners, called from onViewCreated, relies on it already
    // being inflated.
    private lateinit var binding: SelectImageBottomSheetCoreBinding
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SelectImageBottomSheetCoreBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureListeners()
    }

    private fun configureListeners() {
        binding.btnGallery.setOnClickListener {
            // The callback runs before dismiss, so the caller gets the choice while the sheet is
            // still attached.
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
