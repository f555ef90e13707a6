/*
 * Shows a bottom sheet with an optional title, a description, an optional image and three buttons.
 * The Builder writes straight into the fields of one sheet, and onViewCreated copies them into the
 * views. Every button, close included, runs its callback when one was given and then dismisses the
 * sheet.
 */
package br.com.norleno.appdofuturo.presentation.commons.bottomSheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import br.com.norleno.appdofuturo.databinding.GenericBottomSheetBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Instances are created through the Builder. All configuration lives in plain fields, so a sheet
 * that the system re-creates has none and closes.
 */
class GenericBottomSheet : BottomSheetDialogFragment() {

    private var _binding: GenericBottomSheetBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!

    /**
     * Zero means no image, so the layout keeps whatever drawable it declares.
     */
    private var imageRes: Int = 0
    private var title: String? = null
    private var description: String = ""
    private var primaryButtonText: String = ""
    private var secondaryButtonText: String = ""
    private var onPrimaryClick: (() -> Unit)? = null
    private var onSecondaryClick: (() -> Unit)? = null
    private var onCloseClick: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = GenericBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
        setupListeners()
    }

    private fun setupViews() {
        // A null or blank title hides the title view entirely, so it takes no space.
        if (!title.isNullOrBlank()) {
            binding.tvTitle.text = title
            binding.tvTitle.visibility = View.VISIBLE
        } else {
            binding.tvTitle.visibility = View.GONE
        }
        binding.tvDescription.text = description

        if(imageRes != 0) binding.imageMain.setImageResource(imageRes)

        // Button labels stay empty strings when the matching Builder call is skipped.
        binding.btnPrimary.text = primaryButtonText
        binding.btnSecondary.text = secondaryButtonText
    }

    private fun setupListeners() {
        // Buttons without a callback still close the sheet.
        binding.btnClose.setOnClickListener {
            onCloseClick?.invoke()
            dismiss()
        }

        binding.btnPrimary.setOnClickListener {
            onPrimaryClick?.invoke()
            dismiss()
        }

        binding.btnSecondary.setOnClickListener {
            onSecondaryClick?.invoke()
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped here so the fragment holds no views after they are destroyed.
        _binding = null
    }

    class Builder {
        /**
         * One sheet per Builder: each setter changes it directly and build returns that same
         * instance, so calling build twice gives the same fragment.
         */
        private val sheet = GenericBottomSheet()

        fun title(title: String?) = apply { sheet.title = title }
        fun description(description: String) = apply { sheet.description = description }
        fun image(@DrawableRes imageRes: Int) = apply { sheet.imageRes = imageRes }

        fun primaryButton(text: String, onClick: () -> Unit) = apply {
            sheet.primaryButtonText = text
            sheet.onPrimaryClick = onClick
        }

        fun secondaryButton(text: String, onClick: () -> Unit) = apply {
            sheet.secondaryButtonText = text
            sheet.onSecondaryClick = onClick
        }

        fun onClose(onClose: () -> Unit) = apply { sheet.onCloseClick = onClose }

        fun build(): GenericBottomSheet = sheet
    }
}
