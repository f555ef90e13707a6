/*
 * Displays a list of HealthPlan items in a RecyclerView, one row per plan showing its name, and
 * passes row taps to an optional listener. Callers replace the whole list through
 * updateHealthPlans; getItemCount and onBindViewHolder then read that same list by position.
 */
package br.com.norleno.perfil.presentation.healthPlan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.norleno.perfil.databinding.HealthPlanItemBinding
import br.com.norleno.perfil.domain.HealthPlan

class HealthPlanAdapter constructor(
    private val context: Context,
    private val itemClickListener: OnItemClickListener? = null
) : RecyclerView.Adapter<HealthPlanAdapter.ViewHolder>() {

    private var healthPlans: List<HealthPlan> = ArrayList()

    class ViewHolder(val binding: HealthPlanItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = HealthPlanItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return ViewHolder(binding)
    }

    interface OnItemClickListener {
        fun onItemClicked(healthPlan: HealthPlan)
    }

    fun updateHealthPlans(healthPlans: List<HealthPlan>) {
        // The caller's list reference is stored as given, and notifyDataSetChanged rebinds every
        // row because no diff is computed.
        this.healthPlans = healthPlans
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val healthPlan = healthPlans[position]

        holder.binding.apply {
            tvHealthPlan.text = healthPlan.name
            // The lambda captures the plan bound at this position; when no listener was supplied,
            // a tap does nothing.
            root.setOnClickListener { itemClickListener?.onItemClicked(healthPlan) }
        }
    }

    override fun getItemCount(): Int {
        return healthPlans.size
    }
}
