/*
 * Lets the user pick one file from a list in a bottom sheet and reports its number to a listener,
 * or shows an empty state when there is nothing to pick. newInstance writes both the file list and
 * the listener into the arguments bundle. initFields reads them back in onViewCreated and chooses
 * between the FileAdapter list and the empty state. A row click calls the listener and then
 * dismisses, while the two buttons of the empty state only dismiss.
 */
package br.com.norleno.comunicacao.presentation.bottomSheet

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import br.com.norleno.comunicacao.R
import br.com.norleno.comunicacao.databinding.ViewFileBottomSheetBinding
import br.com.norleno.comunicacao.domain.File
import br.com.norleno.comunicacao.presentation.adapters.FileAdapter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * BottomSheet para seleção de um arquivo.
 * Exibe um estado vazio quando não há arquivos.
 */
class FileBottomSheet : BottomSheetDialogFragment(), FileAdapter.FileListListener {

    private var _binding: ViewFileBottomSheetBinding? = null
    private val binding: ViewFileBottomSheetBinding
        get() = _binding!!

    private var listener: FileBottomSheetListener? = null

    companion object {
        const val FILES_ARG = "FILES_ARG"
        const val FILES_LISTENER = "FILES_LISTENER"

        fun newInstance(
            files: List<File>?,
            listener: FileBottomSheetListener
        ): FileBottomSheet {
            return FileBottomSheet().apply {
                arguments = Bundle().apply {
                    // When files is null the key is left out, and initFields treats that the same
                    // as an empty list.
                    if (files != null) {
                        putSerializable(FILES_ARG, ArrayList(files))
                    }
                    // Here the listener travels inside the arguments, which is why
                    // FileBottomSheetListener extends Serializable.
                    putSerializable(FILES_LISTENER, listener)
                }
            }
        }
    }

    interface FileBottomSheetListener : java.io.Serializable {
        fun onFileSelected(fileNumber: String) {}
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ViewFileBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initFields()
    }

    private fun initFields() {
        arguments?.let { bundle ->
            listener = (bundle.getSerializable(FILES_LISTENER) as? FileBottomSheetListener)
            val files = (bundle.getSerializable(FILES_ARG) as? java.util.ArrayList<File>)
            // There are three outcomes: a non-empty list fills the RecyclerView, while an empty
            // list or a missing key both lead to the empty state.
            files?.let {
                if (it.isNotEmpty()) {
                    configureRecyclerView(it)
                } else {
                    configureEmptyState()
                }
            } ?: configureEmptyState()
        }
    }

    private fun configureEmptyState() {
        // The main container is removed from layout, and the included empty view takes its place.
        binding.mainContainer.visibility = View.GONE
        binding.tvEmpty.root.visibility = View.VISIBLE
        applyBoldText()

        binding.tvEmpty.closeButton.setOnClickListener { dismiss() }
        binding.tvEmpty.exitButton.setOnClickListener { dismiss() }
    }

    private fun applyBoldText() {
        // The phrases are searched for in the resource text itself, so a translation that lacks
        // them is shown with no bold.
        val textoCompleto = getString(R.string.none_items_found_text_helper)
        val spannableString = SpannableString(textoCompleto)

        makeBold(spannableString, "notas fiscais")
        makeBold(spannableString, "entrega de resultados")

        binding.tvEmpty.textHelper.text = spannableString
    }

    private fun makeBold(spannable: SpannableString, target: String) {
        // Only the first occurrence is bolded. For example, "notas fiscais" (13 characters) found
        // at index 20 gives a span from 20 to 33, with the end exclusive. When the phrase is
        // absent, indexOf returns -1 and no span is added.
        val startIndex = spannable.toString().indexOf(target)
        if (startIndex >= 0) {
            val endIndex = startIndex + target.length
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                startIndex,
                endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    private fun configureRecyclerView(fileList: java.util.ArrayList<File>) {
        binding.rvFileList.adapter = FileAdapter(
            fileList,
            this
        )
    }

    override fun onFileItemClicked(fileNumber: String) {
        // The listener is called before dismiss, so it receives the number while the sheet is
        // still attached.
        listener?.onFileSelected(fileNumber)
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
