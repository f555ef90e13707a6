/*
 * Bottom sheet whose send button passes the typed message to the listener and whose close icon
 * tells the listener it was closed; both then dismiss the sheet.
 */
package br.com.norleno.appdofuturo.presentation.review

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import br.com.norleno.appdofuturo.databinding.BottomsheetDislikeReviewBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** After a "dislike": the user may say what to improve, or close. */
class DislikeReviewBottomSheet(
    private val listener: DislikeReviewBottomSheetListener? = null
) : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener lives only in the constructor, so a sheet the system recreates from saved
        // state has none. It closes itself instead of showing buttons that notify nobody.
        if (savedInstanceState != null) dismiss()
    }

    /**
     * Both methods have empty defaults, so a caller overrides only the one it needs.
     */
    interface DislikeReviewBottomSheetListener {
        fun onSendClicked(message: String) {}
        fun onDislikeCloseClicked() {}
    }

    private var _binding: BottomsheetDislikeReviewBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = BottomsheetDislikeReviewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btSend.setOnClickListener {
            // The text goes as typed, so it may be empty; the listener hears it before the sheet
            // is dismissed.
            listener?.onSendClicked(binding.etMessage.text.toString())
            dismiss()
        }
        binding.ivClose.setOnClickListener {
            listener?.onDislikeCloseClicked()
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        fun newInstance(listener: DislikeReviewBottomSheetListener? = null) = DislikeReviewBottomSheet(listener)
    }
}
