/*
 * Shows HomeItem entries as a menu in one of two layouts, picked by isVerticalMenu: a vertical
 * card with title, text and a new flag, or a compact service item with only a title. Both holders
 * load an icon the same way, with a bundled local image through Glide first and otherwise a remote
 * image through Picasso. Both report taps through MenuListListener. Because isVerticalMenu is
 * fixed at construction, every holder in one adapter has the same type.
 */
package br.com.norleno.appdofuturo.presentation.homeV2.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.databinding.ItemServiceMenuBinding
import br.com.norleno.appdofuturo.databinding.ItemVerticalMenuBinding
import br.com.norleno.appdofuturo.domain.HomeItem
import br.com.norleno.appdofuturo.utils.isNightMode
import br.com.norleno.appdofuturo.utils.toDrawable
import com.bumptech.glide.Glide
import com.squareup.picasso.Picasso

class ListMenuAdapter(
    val items: List<HomeItem>,
    val context: Context,
    val listener: MenuListListener,
    val isVerticalMenu: Boolean = false // Indicates if the list should use the vertical layout
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is ignored, and only isVerticalMenu picks the layout, so one adapter never
        // mixes the two holder types.
        return if (isVerticalMenu) {
            val binding = DataBindingUtil.inflate<ItemVerticalMenuBinding>(
                LayoutInflater.from(context),
                R.layout.item_vertical_menu,
                parent,
                false
            )
            ListVerticalMenuHolder(binding)
        } else {
            val binding = DataBindingUtil.inflate<ItemServiceMenuBinding>(
                LayoutInflater.from(context),
                R.layout.item_service_menu,
                parent,
                false
            )
            ListMenuHolder(binding)
        }
    }

    /**
     * Dispatches on the holder's class. The else branch throws IllegalArgumentException for any
     * holder not created by onCreateViewHolder above.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ListVerticalMenuHolder -> holder.bind(items[position], listener)
            is ListMenuHolder -> holder.bind(items[position], listener)
            else -> throw IllegalArgumentException("O tipo de ViewHolder não é suportado: ${holder.javaClass.simpleName}")
        }
    }

    inner class ListVerticalMenuHolder(val binding: ItemVerticalMenuBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: HomeItem, listener: MenuListListener) {
            binding.title = item.title
            binding.text = item.text
            binding.isNew = item.isNew
            // A non-blank localImage takes precedence: it is turned into a drawable with
            // toDrawable and loaded with Glide. Only a null or blank localImage falls back to the
            // remote imageDark or image, chosen by isNightMode.
            if (!item.localImage.isNullOrBlank()) {
                Glide.with(context).load(toDrawable(item.localImage, context)).into(binding.cardIcon)
            } else {
                Picasso.get().load(if (isNightMode(context)) item.imageDark else item.image).into(binding.cardIcon)
            }
            // The listener is set again on each bind, so a recycled view reports only its current
            // item.
            binding.cardVerticalMenuView.setOnClickListener { listener.onMenuSelected(item) }
        }
    }

    inner class ListMenuHolder(val binding: ItemServiceMenuBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: HomeItem, listener: MenuListListener) {
            binding.title = item.title
            // This uses the same icon rule as the vertical holder: the local drawable first,
            // otherwise the remote image for the current theme.
            if (!item.localImage.isNullOrBlank()) {
                Glide.with(context).load(toDrawable(item.localImage, context)).into(binding.ivMenuIcon)
            } else {
                Picasso.get().load(if (isNightMode(context)) item.imageDark else item.image).into(binding.ivMenuIcon)
            }
            binding.cvMenuItem.setOnClickListener { listener.onMenuSelected(item) }
        }
    }

    interface MenuListListener {
        fun onMenuSelected(item: HomeItem)
    }
}
