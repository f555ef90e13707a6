/*
 * Shows a list of HomeItem entries as cards, in either a carousel or a list layout picked once by
 * the isCarousel flag given at construction. getItemViewType returns the same type for every
 * position, onCreateViewHolder inflates the matching data-binding layout, and onBindViewHolder
 * sends each item to the bind method of whichever holder it received. Each holder sets the binding
 * variable, loads the image with Picasso, gives the image view a transition name and forwards card
 * clicks to NewsCardClickListener with the item, image view, transition name and image URL.
 */
package br.com.norleno.appdofuturo.presentation.news.carouselDescription

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.databinding.ItemNewsCardCarouselBinding
import br.com.norleno.appdofuturo.databinding.ItemNewsCardListBinding
import br.com.norleno.appdofuturo.domain.HomeItem

import com.squareup.picasso.Picasso

import dagger.hilt.android.qualifiers.ApplicationContext

class NewsListAdapterV2(
    @ApplicationContext private val context: Context,
    private val newsList: List<HomeItem>,
    private val newsCardClickListener: NewsCardClickListener,
    private val isCarousel: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Used when an item has no title, so every untitled item shares this one transition name.
         */
        const val TRANSITION_NAME_DEFAULT = "nameless"

        enum class LayoutType(val value: Int) {
            NEWS_CAROUSEL(0),
            NEWS_LIST(1),
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than the carousel value, including unknown ones, falls through to
        // the list layout.
        return if (viewType == LayoutType.NEWS_CAROUSEL.value) {
            NewsCarouselViewHolder(
                DataBindingUtil.inflate(
                    LayoutInflater.from(context),
                    R.layout.item_news_card_carousel,
                    parent,
                    false
                ) as ItemNewsCardCarouselBinding
            )
        } else {
            NewsListViewHolder(
                DataBindingUtil.inflate(
                    LayoutInflater.from(context),
                    R.layout.item_news_card_list,
                    parent,
                    false
                ) as ItemNewsCardListBinding
            )
        }

    }

    override fun getItemViewType(position: Int): Int {
        // The position is ignored: with isCarousel true every row is a carousel card, otherwise
        // every row is a list card.
        return if(isCarousel) LayoutType.NEWS_CAROUSEL.value else LayoutType.NEWS_LIST.value
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // In the else branch any holder that is not a NewsCarouselViewHolder is cast to
        // NewsListViewHolder, which throws a ClassCastException for any other holder type.
        if (holder is NewsCarouselViewHolder) {
            holder.bind(newsList[position], newsCardClickListener)
        } else {
            (holder as NewsListViewHolder).bind(newsList[position], newsCardClickListener)
        }
    }

    //Todo: unir esses dois viewholders
    class NewsCarouselViewHolder(val binding: ItemNewsCardCarouselBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: HomeItem, newsCardClickListener: NewsCardClickListener) {
            binding.newsV2 = item
            // A non-null image URL starts an asynchronous Picasso load into the card's image view.
            item.image?.let {
                Picasso.get().load(it).into(binding.ivNewsImage)
            } ?: run {
                // With no image, the pending request is cancelled and the drawable cleared, so a
                // recycled card neither keeps nor later receives the previous item's picture.
                Picasso.get().cancelRequest(binding.ivNewsImage)
                binding.ivNewsImage.setImageDrawable(null)
            }

            // The title doubles as the shared-element transition name, so two items with the same
            // title get the same name.
            val transitionName = item.title ?: TRANSITION_NAME_DEFAULT

            binding.ivNewsImage.transitionName = transitionName
            binding.cvNews.setOnClickListener {
                // A null image URL is passed to the listener as an empty string.
                newsCardClickListener.onNewsCardClicked(item, binding.ivNewsImage, transitionName, item.image ?: "")
            }
        }
    }

    class NewsListViewHolder(val binding: ItemNewsCardListBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: HomeItem, newsCardClickListener: NewsCardClickListener) {
            binding.newsV2 = item
            item.image?.let {
                Picasso.get().load(it).into(binding.ivNewsImage)
            }

            val transitionName = item.title ?: TRANSITION_NAME_DEFAULT

            binding.ivNewsImage.transitionName = transitionName
            binding.cvNews.setOnClickListener {
                newsCardClickListener.onNewsCardClicked(item, binding.ivNewsImage, transitionName, item.image ?: "")
            }
        }
    }

    override fun getItemCount(): Int {
        // One card per HomeItem, so an empty list shows no rows.
        return newsList.count()
    }

    interface NewsCardClickListener {
        fun onNewsCardClicked(homeItem: HomeItem, imageView: ImageView, transitionName: String, thumbnailUrl: String)
    }
}
