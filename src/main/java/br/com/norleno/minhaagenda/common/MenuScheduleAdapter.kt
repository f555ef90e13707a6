/*
 * Shows a list of schedule menu entries, each with a title and an icon loaded by Glide, and turns
 * a tap into one of two listener calls. Each row's click chooses between a contact route and a URL
 * route from that item's own fields, so the adapter keeps no selection state.
 */
package br.com.norleno.minhaagenda.common

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.core.network.models.firebase.FirebaseScheduleExam
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.databinding.ScheduleMenuItemBinding
import com.bumptech.glide.Glide

class MenuScheduleAdapter(
    val items: List<FirebaseScheduleExam>,
    val context: Context,
    val listener: MenuListListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callbacks the host supplies; each tap on a row reaches only one of the two.
     */
    interface MenuListListener{
        fun onMenuSelected(url: String, tag: String, openWebView: Boolean?, hasRequestToken: Boolean?)
        fun openCAC(tag: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate: ScheduleMenuItemBinding =
            DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.schedule_menu_item, parent, false)
        return ListMenuHolder(inflate)
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates ListMenuHolder, as there is a
     * single view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ListMenuHolder).bind(items[position], listener)
    }

    override fun getItemCount() = items.size

    inner class ListMenuHolder(val binding: ScheduleMenuItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: FirebaseScheduleExam, listener: MenuListListener) {
            with(binding) {
                tvTitle.text = item.title
                Glide.with(context).load(item.icon).into(binding.ivIcon)
                binding.cvMenu.setOnClickListener {
                    // The contact route wins whenever hasPhone is set, even if a URL is present;
                    // otherwise a null or empty URL also falls back to it. For example, hasPhone
                    // false with url null calls openCAC(tag), while hasPhone false with a
                    // non-empty url calls onMenuSelected with the item's openWebView and
                    // requestToken flags, either of which may be null.
                    item.url.let { url ->
                        if (item.hasPhone || url.isNullOrEmpty()) {
                            listener?.openCAC(item.tag)
                        } else {
                            listener?.onMenuSelected(
                                url = item.url,
                                tag = item.tag,
                                openWebView = item.openWebView,
                                hasRequestToken = item.requestToken
                            )
                        }
                    }
                }
            }
        }
    }
}
