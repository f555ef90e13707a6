/*
 * Shows a list of Phones in a RecyclerView, one data-bound recycler_action_call row per entry,
 * held by ActionCallHolder. Tapping a row passes that entry's number to the listener. The adapter
 * reads the caller's list directly, so the caller changes that list and then notifies the adapter.
 */
package br.com.norleno.appdofuturo.presentation.commons.actionCall

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.databinding.RecyclerActionCallBinding
import br.com.norleno.appdofuturo.domain.Phones

class ActionCallAdapter(
    val items: List<Phones>,
    val context: Context,
    val listener: ActionCallFragmentListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding: RecyclerActionCallBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.recycler_action_call,
            parent,
            false
        )

        return ActionCallHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder creates only ActionCallHolder, whatever the
        // view type.
        val actionCallHolder = holder as ActionCallHolder
        val notice = items[position]
        actionCallHolder.bind(notice, context, position)

        // The listener is set again on each bind and uses the position from that bind.
        actionCallHolder.itemView.setOnClickListener {
            // Rows whose number is null ignore the tap.
            listener.selectPhone(items[position].number ?: return@setOnClickListener)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

}
