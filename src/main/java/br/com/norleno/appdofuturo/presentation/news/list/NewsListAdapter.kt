/*
 * Shows a list of News items in a RecyclerView, either all as carousel cards or all as list cards,
 * depending on one constructor flag. When a card is bound, its thumbnail URL is looked up in a
 * separate list by matching titles and loaded with Picasso. The card image also gets a transition
 * name taken from the item's title. A tap on the card passes the item, that image view, the
 * transition name and the URL to the supplied listener.
 */
package br.com.norleno.appdofuturo.presentation.news.list

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.databinding.ItemNewsCardCarouselBinding
import br.com.norleno.appdofuturo.databinding.ItemNewsCardListBinding
import br.com.norleno.appdofuturo.domain.DownloadingThumbnail
import br.com.norleno.appdofuturo.domain.News
import com.squareup.picasso.Picasso
import dagger.hilt.android.qualifiers.ApplicationContext

/**
 * isCarousel is fixed for the adapter's lifetime, so every position uses the same layout.
 */
class NewsListAdapter(@ApplicationContext private val context: Context,
                      private val newsList: List<News>,
                      private val images: List<DownloadingThumbnail>,
                      private val newsCardClickListener: NewsCardClickListener,
                      private val isCarousel: Boolean
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Used as the transition name whenever a News title is null, so all untitled cards share
         * this one name.
         */
        const val TRANSITION_NAME_DEFAULT = "nameless"
        enum class LayoutType(val value: Int) {
            NEWS_CAROUSEL(0),
            NEWS_LIST(1)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // The viewType comes from getItemViewType, so 0 inflates the carousel card and any other
        // value falls through to the list card.
        if (viewType == LayoutType.NEWS_CAROUSEL.value) {
            val binding = DataBindingUtil.inflate<ItemNewsCardCarouselBinding>(
                LayoutInflater.from(context),
                R.layout.item_news_card_carousel,
                parent,
                false
            )
            return NewsCarouselViewHolder(
                binding
            )
        }

        val binding =
            DataBindingUtil.inflate<ItemNewsCardListBinding>(
                LayoutInflater.from(context),
                R.layout.item_news_card_list,
                parent,
                false
            )
        return NewsListViewHolder(
            binding
        )
    }


    override fun getItemViewType(position: Int) =
        if (isCarousel) LayoutType.NEWS_CAROUSEL.value else LayoutType.NEWS_LIST.value

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The search is linear and takes the first thumbnail whose title equals the item's title.
        // With no match, or when both titles are null and match, image is whatever that lookup
        // yields; a missing match gives null.
        val image = images.find {
            it.title == newsList[position].title
        }?.thumbnail

        // The else cast relies on onCreateViewHolder producing only these two holder types.
        when (holder) {
            is NewsCarouselViewHolder -> holder.bind(newsList[position], image, newsCardClickListener)
            else -> (holder as NewsListViewHolder).bind(newsList[position], image, newsCardClickListener)
        }
    }

    override fun getItemCount() = newsList.size

    class NewsCarouselViewHolder(val binding: ItemNewsCardCarouselBinding)
        : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: News, imageUrl: String?, newsCardClickListener: NewsCardClickListener) {

            binding.news = item

            // A null URL skips the Picasso load entirely.
            imageUrl?.let { Picasso.get().load(it).into(binding.ivNewsImage) }

            val transitionName = item.title ?: TRANSITION_NAME_DEFAULT

            binding.ivNewsImage.transitionName = transitionName

            binding.cvNews.setOnClickListener {
                // The listener's URL parameter is non-null, so a missing thumbnail is passed as an
                // empty string.
                newsCardClickListener.onNewsCardClicked(item, binding.ivNewsImage, transitionName, imageUrl ?: "")
            }
        }
    }

    class NewsListViewHolder(val binding: ItemNewsCardListBinding)
        : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: News, imageUrl: String?, newsCardClickListener: NewsCardClickListener) {

            binding.news = item

            imageUrl?.let { Picasso.get().load(it).into(binding.ivNewsImage) }

            val transitionName = item.title ?: TRANSITION_NAME_DEFAULT

            binding.ivNewsImage.transitionName = transitionName

            binding.cvNews.setOnClickListener {
                newsCardClickListener.onNewsCardClicked(item, binding.ivNewsImage, transitionName, imageUrl ?: "")
            }
        }
    }

    /**
     * Implemented by the screen hosting the list, which receives the shared image view for its
     * transition.
     */
    interface NewsCardClickListener {
        fun onNewsCardClicked(news: News, imageView: ImageView, transitionName: String, thumbnailUrl: String)
    }
}
