/*
 * Bottom sheet that lists relationships in a RecyclerView and returns the tapped one to a
 * caller-supplied listener. Both the list and the listener come only from the constructor, so the
 * sheet dismisses itself when restored from saved state rather than show an empty list. Selection
 * flows from the adapter's click lambda to the listener, then closes the sheet.
 */
package br.com.norleno.minhaagenda.checkin.components

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.checkin.adapters.RelationshipAdapter
import br.com.norleno.minhaagenda.databinding.LayoutRelationshipBottomSheetBinding
import br.com.norleno.minhaagenda.domain.Relationship
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Because every parameter has a default, Kotlin also generates the no-arg constructor Android uses
 * on recreation, which gives an empty list and an empty listener.
 */
class RelationshipBottomSheet constructor(
    val relationshipList: List<Relationship> = emptyList(),
    val listener: (relationship: Relationship) -> Unit = {}
) : BottomSheetDialogFragment() {

    private lateinit var binding: LayoutRelationshipBottomSheetBinding

    companion object {

        fun newInstance(relationships: List<Relationship>, listener: (relationship: Relationship) -> Unit) : RelationshipBottomSheet {
            return RelationshipBottomSheet(relationships, listener)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored instance has lost its constructor arguments, so it closes immediately.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.layout_relationship_bottom_sheet, container, false
        )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureRelationshipList()
    }

    private fun configureRelationshipList() {
        // Skips setup when the fragment has no context, leaving the list without an adapter.
        context?.also { context ->
            val relationShipAdapter = RelationshipAdapter(context, relationshipList) {
                listener(it)
                dismiss()
            }

            binding.recyclerView.adapter = relationShipAdapter
            binding.recyclerView.layoutManager = LinearLayoutManager(context)
        }
    }
}
