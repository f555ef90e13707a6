/*
 * Shows a list of strings in a RecyclerView, one CollapseStringHolder per entry, and swaps the
 * whole list on updateList.
 */
package br.com.norleno.appdofuturo.presentation.commons.collapseString

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.databinding.RecyclerCollapseStringBinding

/** A list of short texts (synonyms, facilities) that grows with "see more". */
class CollapseStringAdapter(
    list: List<String>,
    private val context: Context
) : RecyclerView.Adapter<CollapseStringHolder>() {

    /**
     * A copy, so later changes to the caller's list reach the adapter only through updateList.
     */
    private val items = ArrayList(list)

    fun updateList(list: List<String>) {
        items.clear()
        items.addAll(list)
        // Redraws every row, since no finer change set is computed.
        notifyDataSetChanged()
    }

    /**
     * Inflated with the adapter's context and not attached, as RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CollapseStringHolder(
        DataBindingUtil.inflate<RecyclerCollapseStringBinding>(
            LayoutInflater.from(context), R.layout.recycler_collapse_string, parent, false
        )
    )

    /**
     * Positions run from 0 to items.size - 1, so each row maps straight to one string.
     */
    override fun onBindViewHolder(holder: CollapseStringHolder, position: Int) = holder.bind(items[position])

    override fun getItemCount() = items.size
}
