/*
 * A bottom sheet dialog shows a title and a scrolling list of strings, passes the tapped string to
 * onItemSelected, and then closes. Callers must set items, title and onItemSelected before the
 * view is created, because onViewCreated reads them once to build the adapter. Later list changes
 * go through updateList.
 */
package br.com.norleno.core.ui.components

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.norleno.core.databinding.ListItemsBottomsheetBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

public class ListItemsBottomSheet : BottomSheetDialogFragment() {

    private var _binding: ListItemsBottomsheetBinding? = null
    /**
     * Throws if read outside the span from onCreateView to onDestroyView, when _binding is null.
     */
    private val binding get() = _binding!!
    private var adapter: ListItemsAdapter? = null
    public var onItemSelected: ((String) -> Unit)? = null

    public var items: List<String> = emptyList()
    public var title: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored sheet closes itself, because items, title and the callback are plain fields
        // that are never written to the bundle, so they would come back empty.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ListItemsBottomsheetBinding.inflate(inflater, container, false)
        return binding.root
    }
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(
            view,
            savedInstanceState
        )
        // A tap runs the callback, if one is set, and then dismisses the sheet.
        adapter = ListItemsAdapter(items) { selectedItem ->
            onItemSelected?.invoke(selectedItem)
            dismiss()
        }

        binding.topTitle.text = title
        binding.rvList.adapter = adapter
        binding.rvList.layoutManager = LinearLayoutManager(requireContext())
        binding.btnClose.setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    public fun updateList(newItems: List<String>) {
        // Does nothing before onViewCreated, while adapter is still null, and it leaves the items
        // field unchanged.
        adapter?.updateData(newItems)
    }

}
