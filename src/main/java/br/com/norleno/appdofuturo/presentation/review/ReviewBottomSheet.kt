/*
 * Shows a bottom sheet asking whether the user liked something, with like, dislike and close
 * actions. Each action notifies an optional listener and then dismisses the sheet. initView tints
 * the close icon, sets the description text and attaches the three click handlers. The binding is
 * valid only between onCreateView and onDestroyView.
 */
package br.com.norleno.appdofuturo.presentation.review

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.databinding.BottomsheetReviewBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ReviewBottomSheet(
    private val listener: ReviewBottomSheetListener? = null,
) : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A copy restored from saved state would have lost its constructor listener, so it is
        // closed immediately.
        if (savedInstanceState != null) dismiss()
    }

    private var _binding: BottomsheetReviewBinding? = null
    private val binding get() = _binding!!

    /**
     * Every callback has an empty default, so callers override only the ones they need.
     */
    interface ReviewBottomSheetListener {
        fun onLikeClicked() {}

        fun onDislikeClicked() {}

        fun onReviewCloseClicked() {}
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BottomsheetReviewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // SRC_IN replaces the icon's own colour with bottombar_border while keeping its shape.
        binding.ivClose.setColorFilter(
            ContextCompat.getColor(
                requireContext(),
                R.color.bottombar_border
            ), PorterDuff.Mode.SRC_IN
        )

        binding.tvReviewDescription.text = getString(R.string.review_description)

        // Each handler calls the listener before dismissing; with a null listener the sheet simply
        // closes.
        binding.btLike.setOnClickListener {
            listener?.onLikeClicked()
            dismiss()
        }

        binding.btDislike.setOnClickListener {
            listener?.onDislikeClicked()
            dismiss()
        }

        binding.ivClose.setOnClickListener {
            listener?.onReviewCloseClicked()
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        /**
         * The listener goes straight to the constructor, and no arguments bundle is set.
         */
        fun newInstance(listener: ReviewBottomSheetListener? = null): ReviewBottomSheet {
            return ReviewBottomSheet(listener)
        }
    }
}
