/*
 * Shows a fixed list of strings, one data-binding row per entry. The size comes from the list
 * given at construction, so a changed list also needs a notify call.
 */
package br.com.norleno.appdofuturo.presentation.pointsOfCare.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.databinding.RecyclerCollapseStringBinding

/** The opening hours of a unit, one line each. */
class PointOfCareDetailScheduleAdapter(
    private val schedules: List<String>,
    private val context: Context
) : RecyclerView.Adapter<PointOfCareDetailScheduleAdapter.ScheduleHolder>() {

    /**
     * Inflates with the constructor's context rather than parent.context, so the rows take its
     * theme.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ScheduleHolder(
        DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.recycler_collapse_string, parent, false)
    )

    override fun onBindViewHolder(holder: ScheduleHolder, position: Int) {
        holder.binding.text = schedules[position]
        // Applies the new text at once, so the row is measured with it rather than on the next
        // frame.
        holder.binding.executePendingBindings()
    }

    override fun getItemCount() = schedules.size

    class ScheduleHolder(val binding: RecyclerCollapseStringBinding) : RecyclerView.ViewHolder(binding.root)
}
