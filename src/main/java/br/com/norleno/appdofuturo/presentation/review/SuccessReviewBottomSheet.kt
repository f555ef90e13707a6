/*
 * Shows a thank-you bottom sheet after a feature review, with the title and message chosen by star
 * score. newInstance stores the score in arguments, and onViewCreated reads it back. initView then
 * picks the texts, tints the close icon and wires continue and close, and both of those log an
 * analytics event and dismiss. Unlike the other two sheets, it takes no listener and does not
 * dismiss itself when restored from saved state.
 */
package br.com.norleno.appdofuturo.presentation.review

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics
import br.com.norleno.appdofuturo.databinding.BottomsheetSuccessReviewBinding
import br.com.norleno.core.utils.SharedPref
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class SuccessReviewBottomSheet : BottomSheetDialogFragment() {

    private var _binding: BottomsheetSuccessReviewBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BottomsheetSuccessReviewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            // getInt yields 0 when the key is missing, and 0 matches no branch of the when below.
            initView(it.getInt(REVIEW_SCORE_ARGS))
        }
    }

    private fun initView(score: Int?) {
        val analytics = AppAnalytics.getInstance(requireContext(), SharedPref(requireContext()))
        binding.ivClose.setColorFilter(
            ContextCompat.getColor(
                requireContext(),
                R.color.bottombar_border
            ), PorterDuff.Mode.SRC_IN
        )

        // Scores 1–2, 3 and 4–5 map to the bad, good and very good text pairs, so for example 4
        // picks the very good pair. A score of 0 or above 5 leaves both texts unchanged.
        when (score) {
            in 1..2 -> {
                binding.tvTitle.text = getString(R.string.feature_review_success_bad_title)
                binding.tvDescription.text = getString(R.string.feature_review_success_bad_msg)
            }
            3 -> {
                binding.tvTitle.text = getString(R.string.feature_review_success_good_title)
                binding.tvDescription.text = getString(R.string.feature_review_success_good_msg)
            }
            in 4..5 -> {
                binding.tvTitle.text = getString(R.string.feature_review_success_very_good_title)
                binding.tvDescription.text = getString(R.string.feature_review_success_very_good_msg)
            }
        }

        binding.btContinue.setOnClickListener {
            analytics.addEvent("evaluation_continue_click").track()
            dismiss()
        }

        binding.ivClose.setOnClickListener {
            // Close logs the same event name as continue, so in analytics the two actions share
            // one name.
            analytics.addEvent("evaluation_continue_click").track()
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops the destroyed view from being held, and binding must not be
        // read after this.
        _binding = null
    }

    companion object {
        const val REVIEW_SCORE_ARGS = "reviewScoreArgs"

        /**
         * The score travels in arguments, which survive recreation, so a restored sheet still
         * shows the matching texts.
         */
        fun newInstance(score: Int): SuccessReviewBottomSheet {
            return SuccessReviewBottomSheet().apply {
                arguments = Bundle().apply {
                    putInt(REVIEW_SCORE_ARGS, score)
                }
            }
        }
    }
}
