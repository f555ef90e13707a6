/*
 * Shows a fixed list of Relationship items, given once in the constructor, with no way to replace
 * them. Each row shows the item's relationship text through a data-binding variable. Tapping
 * anywhere on a row passes that row's Relationship to the onItemSelected callback.
 */
package br.com.norleno.minhaagenda.checkin.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.databinding.ViewRelationshipItemBinding
import br.com.norleno.minhaagenda.domain.Relationship

class RelationshipAdapter(
    val context: Context,
    val relationships: List<Relationship>,
    val onItemSelected: (Relationship) -> Unit)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class RelationshipViewHolder(val binding: ViewRelationshipItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: Relationship) {
            with(binding) {
                // Sets the layout's binding variable, which the layout reads to draw the name.
                relationshipName = item.relationship

                // The listener sits on the whole row, so a tap anywhere on the row counts as a
                // selection.
                itemView.setOnClickListener {
                    onItemSelected(item)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding: ViewRelationshipItemBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.view_relationship_item,
            parent,
            false)

        return RelationshipViewHolder(binding)
    }

    /**
     * The cast holds because only RelationshipViewHolder is ever created.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RelationshipViewHolder).bind(relationships[position])
    }

    override fun getItemCount() = relationships.size
}
