/*
 * Shows the inbox through a ListAdapter. Each submitted list is diffed with DIFF on a background
 * thread, so only rows whose id appears or disappears, or whose data changed, are redrawn. Each
 * bound row passes its tap and the notification it shows to the listener.
 */
package br.com.norleno.appdofuturo.presentation.notification.list.ui

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.appdofuturo.databinding.ItemNotificationBinding
import br.com.norleno.appdofuturo.domain.NotificationResponse
import br.com.norleno.appdofuturo.presentation.notification.list.ui.bottomsheet.NotificationListFragmentListener

/** The inbox rows: title, message and date; unread ones in bold. */
class NotificationAdapter(
    private val listener: NotificationListFragmentListener
) : ListAdapter<NotificationResponse, NotificationAdapter.NotificationHolder>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = NotificationHolder(
        ItemNotificationBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    override fun onBindViewHolder(holder: NotificationHolder, position: Int) {
        val notification = getItem(position)
        with(holder.binding) {
            tvTitle.text = notification.title
            // read is nullable. Only an explicit true gives normal weight, so both false and null
            // show in bold.
            tvTitle.setTypeface(null, if (notification.read == true) Typeface.NORMAL else Typeface.BOLD)
            tvMessage.text = notification.message
            tvDate.text = notification.createdAt
            // The click listener is set again on every bind, so a recycled row reports the
            // notification it now shows rather than the old one.
            root.setOnClickListener { listener.selectNotification(notification) }
        }
    }

    class NotificationHolder(val binding: ItemNotificationBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<NotificationResponse>() {
            // Rows are matched by id. A notification whose id changes is treated as one removal
            // and one insertion, not an update.
            override fun areItemsTheSame(oldItem: NotificationResponse, newItem: NotificationResponse) = oldItem.id == newItem.id
            // Any difference found by equals rebinds the row, for example a read flag turning true
            // after mark-all-read.
            override fun areContentsTheSame(oldItem: NotificationResponse, newItem: NotificationResponse) = oldItem == newItem
        }
    }
}
