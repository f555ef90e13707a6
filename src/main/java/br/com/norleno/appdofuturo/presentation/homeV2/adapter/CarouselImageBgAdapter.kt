/*
 * Shows HomeItem entries as carousel cards, each with an optional title, a description, button
 * text and a background image that depends on night mode. Tapping a card passes its item to
 * CarouselImageBgListener. onCreateViewHolder inflates the data-bound card layout, and
 * onBindViewHolder fills it for each position.
 */
package br.com.norleno.appdofuturo.presentation.homeV2.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.databinding.CarouselBgItemBinding
import br.com.norleno.appdofuturo.domain.HomeItem
import br.com.norleno.appdofuturo.utils.isNightMode
import com.squareup.picasso.Picasso

class CarouselImageBgAdapter(
    val items: List<HomeItem>,
    val context: Context,
    val listener: CarouselImageBgListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = DataBindingUtil.inflate<CarouselBgItemBinding>(
            LayoutInflater.from(context),
            R.layout.carousel_bg_item, parent, false
        )
        return CarouselImageBgHolder(binding)
    }

    /**
     * The cast works because onCreateViewHolder only creates CarouselImageBgHolder. Any other
     * holder type would throw ClassCastException here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as CarouselImageBgHolder).bind(items[position], listener)
    }

    inner class CarouselImageBgHolder(val binding: CarouselBgItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(
            item: HomeItem,
            listener: CarouselImageBgListener
        ) {
            // A null, empty or whitespace-only title hides the title view with GONE, so it takes
            // no space. Any other title makes it VISIBLE.
            binding.titleIsVisible =
                if (item.title.isNullOrBlank()) View.GONE else View.VISIBLE
            binding.title = item.title
            binding.description = item.text
            binding.buttonText = item.buttonText
            // The night-mode check runs on every bind, so each card picks imageDark or image for
            // the current theme at the time it is bound.
            Picasso.get().load(
                if (isNightMode(context)) item.imageDark else item.image
            ).into(binding.imageBg)

            // The click listener is replaced on every bind, so a recycled card reports only the
            // item it currently shows.
            binding.cardCarouselImageBg.setOnClickListener {
                listener.onPagerSelected(item)
            }
        }
    }

    interface CarouselImageBgListener {
        fun onPagerSelected(item: HomeItem)
    }
}
