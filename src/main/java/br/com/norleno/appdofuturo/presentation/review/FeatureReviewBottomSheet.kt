/*
 * Shows a bottom sheet where the user rates a feature with stars and an optional text comment,
 * then passes both to a listener. newInstance puts the title in the arguments, onViewCreated reads
 * it, and initView wires the rating bar, text field and buttons, which all share one analytics
 * object. The first star change and the first comment edit each log one event per sheet instance,
 * tracked by two flags. Send logs the rating and comment, calls the listener, then dismisses. The
 * binding is valid only between onCreateView and onDestroyView.
 */
package br.com.norleno.appdofuturo.presentation.review

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics
import br.com.norleno.appdofuturo.databinding.BottomsheetFeatureReviewBinding
import br.com.norleno.core.utils.SharedPref
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class FeatureReviewBottomSheet(
    private val listener: FeatureReviewBottomSheetListener? = null,
) : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener arrives only through the constructor, so a copy recreated from saved state
        // would have a null listener; that copy is dismissed at once instead.
        if (savedInstanceState != null) dismiss()
    }

    private var _binding: BottomsheetFeatureReviewBinding? = null
    /**
     * This non-null accessor is valid only while the view exists, and reading it after
     * onDestroyView throws.
     */
    private val binding get() = _binding!!

    /**
     * Each flag is set on its first trigger, so each of the two interaction events fires at most
     * once per sheet instance.
     */
    private var hasStarsClicked = false
    private var hasCommentClicked = false

    interface FeatureReviewBottomSheetListener {
        /**
         * The empty default body lets implementers ignore the callback, and send always passes
         * both values as non-null.
         */
        fun onSendFeatureReviewClicked(comment: String? = null, score: Int? = null) {}
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BottomsheetFeatureReviewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without arguments initView never runs, so the title stays unset and no handlers are
        // attached; newInstance always supplies arguments.
        arguments?.let {
            initView(it.getString(REVIEW_TITLE_ARGS))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun initView(title: String?) {
        // Every handler below captures this one analytics object.
        val analytics = AppAnalytics.getInstance(requireContext(), SharedPref(requireContext()))
        binding.tvReviewTitle.text = title
        binding.ratingBar.onRatingBarChangeListener =
            RatingBar.OnRatingBarChangeListener { _, rating, _ ->
                binding.btSend.isEnabled = rating > 0

                if (!hasStarsClicked) {
                    analytics.addEvent("evaluation_stars_click").track()
                    hasStarsClicked = true
                }
            }

        binding.etMessage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // This runs on any text change, deletions included, but only the first change logs an
            // event.
            override fun afterTextChanged(s: Editable?) {
                if (!hasCommentClicked) {
                    analytics.addEvent("evaluation_comments_click").track()
                    hasCommentClicked = true
                }
            }
        })

        binding.btSend.setOnClickListener {
            val bundle = Bundle()
            // toInt truncates, so a rating of 3.5 is sent as 3.
            bundle.putInt("stars", binding.ratingBar.rating.toInt())
            bundle.putString(
                "comment",
                binding.etMessage.text.toString()
            )
            analytics.addEvent("evaluation_send_click").track(bundle)

            // The listener gets the same truncated score and a comment that may be empty;
            // analytics is tracked before this callback, and the sheet is dismissed after it.
            listener?.onSendFeatureReviewClicked(
                binding.etMessage.text.toString(),
                binding.ratingBar.rating.toInt()
            )
            dismiss()
        }

        binding.ivClose.setOnClickListener {
            analytics.addEvent("evaluation_close_click").track()
            dismiss()
        }
    }

    companion object {
        const val REVIEW_TITLE_ARGS = "reviewTitleArgs"

        /**
         * The title goes into arguments here so that onViewCreated can read it back.
         */
        fun newInstance(title: String, listener: FeatureReviewBottomSheetListener? = null): FeatureReviewBottomSheet {
            return FeatureReviewBottomSheet(listener).apply {
                arguments = Bundle().apply {
                    putString(REVIEW_TITLE_ARGS, title)
                }
            }
        }
    }
}
