/*
 * Binds a ficha's items to rows, handing each row's content and taps to ItemListViewHolder.bind
 * with the fragment's listener. The count and each bind read the shared list at call time, so rows
 * follow its current contents once the adapter is notified.
 */
package br.com.telvetra.resultados.presentation.results.itemList

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.telvetra.resultados.databinding.RecyclerItemListBinding
import br.com.telvetra.resultados.domain.ItemFicha

/** The items of a ficha; [list] is changed in place by the fragment. */
class ItemListAdapter(
    private val list: List<ItemFicha>,
    private val context: Context,
    private val listener: ItemListFragmentListener
) : RecyclerView.Adapter<ItemListViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ItemListViewHolder(
        context,
        RecyclerItemListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    override fun onBindViewHolder(holder: ItemListViewHolder, position: Int) {
        holder.bind(list[position], listener)
        // Applies the row's bindings immediately rather than on the next frame, so the row has its
        // final content and size when RecyclerView measures it.
        holder.binding.executePendingBindings()
    }

    override fun getItemCount() = list.size
}
