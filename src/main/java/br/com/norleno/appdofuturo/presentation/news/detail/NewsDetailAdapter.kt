/*
 * Shows the content blocks of one news item in the ascending order of their order field. Each
 * holder clears its image, asks FirebaseRepository for a URL for the block's image path and loads
 * that URL with Picasso when the callback arrives. The load only happens if the holder is still
 * bound to the same block.
 */
package br.com.norleno.appdofuturo.presentation.news.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.data.FirebaseRepository
import br.com.norleno.appdofuturo.databinding.ItemNewsDetailBinding
import br.com.norleno.appdofuturo.domain.NewsContent

import com.squareup.picasso.Picasso

class NewsDetailAdapter(
    val context: Context,
    private val newsContentList: List<NewsContent>,
    val firebaseRepository: FirebaseRepository
) : RecyclerView.Adapter<NewsDetailAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            DataBindingUtil.inflate(
                LayoutInflater.from(context),
                R.layout.item_news_detail,
                parent,
                false
            ) as ItemNewsDetailBinding, firebaseRepository
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The list is sorted again on every bind before indexing. For example, orders [2, 0, 1]
        // give position 0 the block with order 0. The item count uses the unsorted list, which has
        // the same size.
        holder.bind(newsContentList.sortedBy { it.order }[position])
    }

    override fun getItemCount(): Int {
        return newsContentList.count()
    }

    class ViewHolder(val binding: ItemNewsDetailBinding, val firebaseRepository: FirebaseRepository) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(newsContent: NewsContent) {
            binding.news = newsContent

            // The image is cancelled and cleared before the asynchronous lookup, so a recycled
            // view does not show the previous block's picture while it waits.
            Picasso.get().cancelRequest(binding.ivNewsImage)
            binding.ivNewsImage.setImageDrawable(null)

            newsContent.image?.imagePath?.let {
                // The callback can arrive after the holder is rebound. The identity check against
                // binding.news drops any URL that belongs to an earlier block.
                firebaseRepository.getPhoto(it) { url ->
                    if (binding.news === newsContent) Picasso.get().load(url).into(binding.ivNewsImage)
                }
            }


        }
    }
}
