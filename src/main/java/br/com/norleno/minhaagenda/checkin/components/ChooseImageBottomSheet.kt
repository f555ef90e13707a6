/*
 * Bottom sheet offering gallery, camera or document as an image source and passing the choice to a
 * caller-supplied listener. The listener lives only in the constructor, so a sheet restored from
 * saved state closes itself rather than showing buttons that would report to an empty lambda.
 */
package br.com.norleno.minhaagenda.checkin.components

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.common.ui.BaseBottomSheetDialogFragment
import br.com.norleno.minhaagenda.databinding.LayoutSelectImageBottomSheetBinding

class ChooseImageBottomSheet constructor(
    val listener: (type: ChooseType) -> Unit
): BaseBottomSheetDialogFragment() {

    /**
     * Android recreates fragments through a no-arg constructor, which here yields a listener that
     * ignores the choice.
     */
    constructor() : this({})

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null state means the system recreated the sheet and the original listener is gone,
        // so it closes immediately.
        if (savedInstanceState != null) dismiss()
    }

    private lateinit var binding: LayoutSelectImageBottomSheetBinding

    companion object {

        fun newInstance(listener: (type: ChooseType) -> Unit) : ChooseImageBottomSheet {
            return ChooseImageBottomSheet(listener)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.layout_select_image_bottom_sheet, container, false
        )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureListeners()
    }

    /**
     * Each button reports its ChooseType first and then dismisses, so one tap yields exactly one
     * callback.
     */
    private fun configureListeners() {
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

    enum class ChooseType {
        GALLERY,
        CAMERA,
        DOCUMENT
    }
}
